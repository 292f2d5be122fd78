/*
 * Lets the user pick one chat type and one tone for a topic from a single list, then hands the
 * picks back to the caller as result extras. The list mixes header rows with option rows. An
 * option's order value names its group (2 for chat type, 3 for tone), and its rank is the value
 * returned. The incoming intent preselects ranks, and a tap leaves only the tapped row selected
 * within its group. The reset item clears both picks, and the add item returns the two ranks with
 * RESULT_OK.
 */
package com.solritia.app.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.store.adapter.OptionAdapter;
import com.solritia.app.adapter.OnItemActionListener;
import com.solritia.app.solritia.R;
import com.solritia.app.topic.TopicOption;
import com.solritia.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 토픽옵션
 */
public class TopicOptionActivity extends BaseActionBarActivity implements RadioGroup.OnCheckedChangeListener, OnItemActionListener {

    private RecyclerView recyclerView;
    private List<TopicOption> options;

    private OptionAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Rank of the chosen chat-type option, from 0 to 5, or -1 when none is chosen.
     */
    private int selectedChatType;
    /**
     * Rank of the chosen tone, 0 or 1, or -1 when none is chosen.
     */
    private int selectedTone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateWithActionBar(R.layout.activity_topic_option, getResources().getColor(android.R.color.white));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setNavigationIcon(R.drawable.close);
        getToolbar().setTitleTextAppearance(this, R.style.AppTheme_Toolbar_Title_Dark);
        setTitle(R.string.option_title);

        // order 2 holds the type of chat options, order 3 the tone options
        options = new ArrayList<>();
        // onItemAction receives list positions, so this add order fixes the mapping: index 0 is
        // the chat header, 1 to 6 are the chat types, 7 is the tone header, and 8 and 9 are the
        // tones.
        options.add(new TopicOption(getString(R.string.option_type_chat_title)));
        options.add(new TopicOption(getString(R.string.option_type1_title), getString(R.string.option_type1_subtitle), 2, 0));
        options.add(new TopicOption(getString(R.string.option_type2_title), getString(R.string.option_type2_subtitle), 2, 1));
        options.add(new TopicOption(getString(R.string.option_type3_title), getString(R.string.option_type3_subtitle), 2, 2));
        options.add(new TopicOption(getString(R.string.option_type4_title), getString(R.string.option_type4_subtitle), 2, 3));
        options.add(new TopicOption(getString(R.string.option_type5_title), getString(R.string.option_type5_subtitle), 2, 4));
        options.add(new TopicOption(getString(R.string.option_type6_title), getString(R.string.option_type6_subtitle), 2, 5));

        options.add(new TopicOption(getString(R.string.option_tone_title)));
        options.add(new TopicOption(getString(R.string.option_tone1_title), getString(R.string.option_tone1_subtitle), 3, 0));
        options.add(new TopicOption(getString(R.string.option_tone2_title), getString(R.string.option_tone2_subtitle), 3, 1));

        adapter = new OptionAdapter(this, options);
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        Intent intent = getIntent();

        // When the extras are absent, both ranks become -1, which no option rank equals, so the
        // loop selects nothing. For example, extras of 3 and 1 select the chat row with rank 3
        // (index 4) and the tone row with rank 1 (index 9).
        if(intent != null) {
            selectedChatType = intent.getIntExtra("INTENT_OPTION_TYPE_OF_CHAT", -1);
            selectedTone = intent.getIntExtra("INTENT_OPTION_TONE", -1);

            for(TopicOption option : options) {
                if(option.order == 2) {
                    if(option.rank == selectedChatType) option.setSelected(true);
                } else if(option.order == 3) {
                    if(option.rank == selectedTone) option.setSelected(true);
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The returned ranks can be -1 for a group the user left unset.
        if (id == R.id.action_add_topic) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_OPTION_TYPE_OF_CHAT", selectedChatType);
            intent.putExtra("INTENT_OPTION_TONE", selectedTone);
            setResult(RESULT_OK, intent);
            finish();
        } else if(id == R.id.action_set_default) {
            // Reset only clears this screen's state; nothing goes back to the caller until the add
            // item is chosen.
            selectedChatType = -1;
            selectedTone = -1;
            for(TopicOption option : options) {
                option.setSelected(false);
            }
            adapter.notifyDataSetChanged();
        }

        // Both handled items still fall through to the superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {}

    @Override
    public void onItemAction(final View view, int position, int actionId) {
        // The position indexes options directly, so the adapter must show rows in the same order
        // as this list.
        AppLogger.warn("onItemClick :" + position);
        TopicOption option = options.get(position);
        // Clearing every row that shares the tapped row's order keeps one pick per group. For
        // example, tapping index 2 clears indices 1 to 6, then selects index 2, and sets
        // selectedChatType to 1.
        for(TopicOption opt : options) {
            if(opt.order == option.order) {
                opt.setSelected(false);
            }
        }
        option.setSelected(true);
        // Only orders 2 and 3 update a stored rank; a row of any other order changes only its
        // selection flag.
        if(option.order == 2) selectedChatType = option.rank;
        else if(option.order == 3) selectedTone = option.rank;
        adapter.notifyDataSetChanged();
    }
}

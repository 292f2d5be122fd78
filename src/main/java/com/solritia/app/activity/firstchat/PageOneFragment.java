/*
 * Inflates the first onboarding page and fills its title and footer. The footer text comes from
 * resources, with line breaks and one bold phrase turned into HTML. The title and footer view ids
 * are among those FirstChatActivity's parallax layers refer to.
 */
package com.solritia.app.activity.firstchat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritia.app.solritia.R;

public class PageOneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firstchat_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.oneTitleTv);
        TextView bottom = (TextView) view.findViewById(R.id.footerTv);


        String bottomText = getString(R.string.first_chat_page1_bottom_text);
        String bottomBold = getString(R.string.first_chat_page1_bottom_text_bold);

        // Html.fromHtml treats a raw newline as whitespace, so breaks become <br>. This runs
        // before the bold step, so a bold phrase containing a newline would no longer match.
        bottomText = bottomText.replace("\n", "<br>");

        if (!TextUtils.isEmpty(bottomBold)) {
            bottomText = bottomText.replace(bottomBold, "<b>" + bottomBold + "</b>");
        }

        title.setText(R.string.first_chat_page1_title);
        bottom.setText(Html.fromHtml(bottomText));
    }
}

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

public class PageTwoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firstchat_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView topTv = (TextView) view.findViewById(R.id.twoTitleTv);
        TextView footerTv = (TextView) view.findViewById(R.id.footerTv);

        String action2Text = getString(R.string.first_chat_page2_title);
        String action2Text1 = getString(R.string.first_chat_page2_title_bold1);
        String action2Text2 = getString(R.string.first_chat_page2_title_bold2);

        // Html.fromHtml treats line breaks as spaces, so they are turned into <br> first. This
        // happens before bolding, so a bold string that contains a line break would no longer
        // match.
        action2Text = action2Text.replace("\n", "<br>");

        // Each bold part is skipped when empty, since replace("") would wrap every character
        // position.
        if (!TextUtils.isEmpty(action2Text1)) {
            action2Text = action2Text.replace(action2Text1, "<b>" + action2Text1 + "</b>");
        }

        if (!TextUtils.isEmpty(action2Text2)) {
            action2Text = action2Text.replace(action2Text2, "<b>" + action2Text2 + "</b>");
        }


        // The footer goes through the same steps: line breaks are converted first, then its bold
        // part is wrapped.
        String action3Text3 = getString(R.string.first_chat_page2_bottom_text);
        String action3Text4 = getString(R.string.first_chat_page2_bottom_text_bold);
        action3Text3 = action3Text3.replace("\n", "<br>");
        action3Text3 = action3Text3.replace(action3Text4, "<b>" + action3Text4 + "</b>");


        topTv.setText(Html.fromHtml(action2Text));
        footerTv.setText(Html.fromHtml(action3Text3));

    }

}

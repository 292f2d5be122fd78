/*
 * Inflates the second onboarding page and fills its title and footer from resources. Line breaks
 * become <br>, and up to two bold phrases in the title and one in the footer are wrapped in <b>
 * before Html.fromHtml renders them. The title id twoTitleTv is one that FirstChatActivity's
 * parallax layers refer to.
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

        String titleText = getString(R.string.first_chat_page2_title);
        String titleBold1 = getString(R.string.first_chat_page2_title_bold1);
        String titleBold2 = getString(R.string.first_chat_page2_title_bold2);

        // Breaks are converted first, so each bold phrase must match the text as it reads after
        // that step. String.replace wraps every occurrence of a phrase, not only the first.
        titleText = titleText.replace("\n", "<br>");

        if (!TextUtils.isEmpty(titleBold1)) {
            titleText = titleText.replace(titleBold1, "<b>" + titleBold1 + "</b>");
        }

        if (!TextUtils.isEmpty(titleBold2)) {
            titleText = titleText.replace(titleBold2, "<b>" + titleBold2 + "</b>");
        }


        String bottomText = getString(R.string.first_chat_page2_bottom_text);
        String bottomBold = getString(R.string.first_chat_page2_bottom_text_bold);
        bottomText = bottomText.replace("\n", "<br>");
        bottomText = bottomText.replace(bottomBold, "<b>" + bottomBold + "</b>");


        topTv.setText(Html.fromHtml(titleText));
        footerTv.setText(Html.fromHtml(bottomText));

    }

}

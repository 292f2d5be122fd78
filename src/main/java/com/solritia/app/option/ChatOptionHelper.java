package com.solritia.app.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritia.app.solritia.R;
import com.solritia.app.util.DiffMatchPatch;
import com.solritia.app.util.DiffMatchPatch.Diff;
import com.solritia.app.util.DiffMatchPatch.DiffGranularity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper class for chat option titles and diff formatting.
 */
public class ChatOptionHelper {

    /**
     * Kept because getOptionTitles reads string resources on every call.
     */
    private Context context;

    private final List<String> typeOptions = new ArrayList<String>(5);
    private final List<String> englishOptions = new ArrayList<String>(2);
    private final List<String> toneOptions = new ArrayList<String>(2);

    // All options in order; a selected option value v maps to index v - 1
    private final List<String> allOptions = new ArrayList<String>(9);

    public ChatOptionHelper(Context context) {

        // Save the app context for this object
        this.context = context;

        // Load in types from strings-- should be in orders of their type values
        typeOptions.add(context.getString(R.string.option_type_chat_buisiness));
        typeOptions.add(context.getString(R.string.option_type_chat_academic));
        typeOptions.add(context.getString(R.string.option_type_chat_test));
        typeOptions.add(context.getString(R.string.option_type_chat_online));
        typeOptions.add(context.getString(R.string.option_type_chat_other));

        // Load in english types from strings
        englishOptions.add(context.getString(R.string.option_type_english_american));
        englishOptions.add(context.getString(R.string.option_type_english_british));

        // Load in tones from strings
        toneOptions.add(context.getString(R.string.option_tone_formal));
        toneOptions.add(context.getString(R.string.option_tone_casual));

        // Grab all the options together
        allOptions.addAll(typeOptions);
        allOptions.addAll(englishOptions);
        allOptions.addAll(toneOptions);
    }

    /**
     * Helper method to return a TextView inflated from the card text layout.
     * @param parent The parent view group to use to inflate the TextView.
     * @param text The text to set in the TextView.
     * @return The TextView instance.
     */
    public static View createTextView(final ViewGroup parent, final String text) {
        // attachToRoot is false, so the parent supplies layout params but the view is not added;
        // the caller must add it.
        TextView tv = (TextView) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_card_text_type, parent, false);
        tv.setText(text);
        return tv;
    }

    /**
     * Helper method to return a list of strings of the user's currently selected options.
     * @param selectedOptions A map containing the currently selected options.
     * @return A list containing the selected option titles.
     */
    public List<String> getSelectedOptions(final Map<String, Integer> selectedOptions) {
        // Titles come out in the order purpose, english_type, tone, whatever the map's order.
        // Absent keys are skipped. A value outside 1 to 9 throws IndexOutOfBoundsException.
        List<String> selected = new ArrayList<>();
        if (selectedOptions.containsKey("purpose")) {
            // A key mapped to null throws NullPointerException when unboxed.
            int type = selectedOptions.get("purpose");

            // Select the correct option title -- each type is its index - 1
            selected.add(allOptions.get(type - 1));
        }
        if (selectedOptions.containsKey("english_type")) {
            int type = selectedOptions.get("english_type");

            // Values index the combined list, so American is 6 and British is 7. A value of 1
            // would return the first purpose title.
            selected.add(allOptions.get(type - 1));
        }
        if (selectedOptions.containsKey("tone")) {
            int type = selectedOptions.get("tone");

            // Tone values are 8 for formal and 9 for casual in the combined list.
            selected.add(allOptions.get(type - 1));
        }

        return selected;
    }

    /**
     * Returns a list of option titles given the type and tone indices.
     * @param typeIndex The index of the type.
     * @param toneIndex The index of the tone.
     * @return A list of the titles for the indices that are in range.
     */
    public List<String> getOptionTitles(final int typeIndex, final int toneIndex) {

        // Use these to store all the options for each
        final List<String> titles = new ArrayList<>();
        // There are six role titles, one more than typeOptions, so valid typeIndex values are 1 to
        // 6.
        final List<String> roleTitles = new ArrayList<>();
        final List<String> toneTitles = new ArrayList<>();

        // Load in all the role titles
        roleTitles.add(context.getString(R.string.option_type1_title));
        roleTitles.add(context.getString(R.string.option_type2_title));
        roleTitles.add(context.getString(R.string.option_type3_title));
        roleTitles.add(context.getString(R.string.option_type4_title));
        roleTitles.add(context.getString(R.string.option_type5_title));
        roleTitles.add(context.getString(R.string.option_type6_title));

        // Load in all the tone titles
        toneTitles.add(context.getString(R.string.option_tone1_title));
        toneTitles.add(context.getString(R.string.option_tone2_title));

        // Determine the option title based on the option index
        if (typeIndex > 0 && typeIndex <= roleTitles.size()) {
            titles.add(roleTitles.get(typeIndex - 1));
        }
        if (toneIndex > 0 && toneIndex <= toneTitles.size()) {
            titles.add(toneTitles.get(toneIndex - 1));
        }

        // Return result
        return titles;
    }

    /**
     * This will return a formated version of the # of waiting chats string.
     * @param numWaitingChat Number of waiting chats.
     * @return The formatted string.
     */
    public static String formatWaitingChats(final int numWaitingChat) {
        // Counts below 2, including 0 and negatives, stay singular. 0 gives "0 Chat Waiting!" and
        // 3 gives "3 Chats Waiting!".
        return String.format("%s Chat%s Waiting!", numWaitingChat, numWaitingChat < 2 ? "" : "s");
    }

    /**
     * This will return a formated version of the # of character string.
     * @param numCharacters Number of characters.
     * @return The formatted string.
     */
    public static String formatCharacterCount(final int numCharacters) {
        // Same plural rule: 1 gives "1 Character" and 12 gives "12 Characters".
        return String.format("%s Character%s", numCharacters, numCharacters < 2 ? "" : "s");
    }

    /**
     * This compares the two given original and edits strings and acts as a diff tool
     * by generating HTML format strings. Custom colors for the different type of strings:
     *  - Deletions are in red and strike through
     *  - Insertions are in gray on a teal highlight
     *  - Equivalences are just plain text
     *
     * @param original The string containing the (possibly edited) original string.
     * @param edits The string containing revisions to the original string.
     * @return The HTML diff string that contains all the diffs in nice HTML format.
     */
    public static String diffToHtml(final String original, final String edits) {
        DiffMatchPatch dmp = new DiffMatchPatch();
        // The diff works on word tokens, then the list is cleaned up in place before it is
        // rendered.
        LinkedList<Diff> diffs = dmp.diffMain(original, edits, DiffGranularity.DiffWordTokens);
        dmp.cleanupSemantic(diffs);
        dmp.cleanupSemanticLossless(diffs);
        dmp.cleanupMerge(diffs);
        return buildDiffHtml(diffs);
    }

    /**
     * Helper method that builds an HTML string that represents the differences in the given diffs.
     * Custom colors for the different type of strings:
     *  - Deletions are in red and strike through
     *  - Insertions are in gray on a teal highlight
     *  - Equivalences are just plain text
     *
     * @param diffs The linked list of differences.
     * @return The HTML diff string that has all the diffs nicely formatted in HTML format.
     */
    public static String buildDiffHtml(final LinkedList<Diff> diffs) {
        StringBuilder html = new StringBuilder();
        for (Diff aDiff : diffs) {

            // Need to clean up HTML-related punctuations (makes it easier to filter out
            // the punctuations that actually make up the necessary html)
            String text = aDiff.text
                    .replace("&", "&amp;")
                    .replace("<", "&lt;")
                    .replace(">", "&gt;")
                    .replace("\n", "<BR>");

            // Create the custom colored html body for the diff operation
            switch (aDiff.operation) {
                case INSERT:
                    html.append("<SPAN ")
                            .append("style=\"")
                            .append("background-color:rgba(92,200,203,.5); ")
                            .append("color:#6E6D6D;")
                            .append("\">").append(text).append("</SPAN>");
                    break;
                case DELETE:
                    html.append("<DEL style=\"color:rgba(194,15,44,.5);\">").append(text).append("</DEL>");
                    break;
                case EQUAL:
                    html.append("<SPAN>").append(text).append("</SPAN>");
                    break;
            }
        }
        // An empty diff list gives an empty string.
        return html.toString();
    }
}

/*
 * Orders CorrectedText items by creation date with the newest first; Topic uses it to sort its
 * corrections.
 */
package com.solritia.app.topic;

import java.util.Comparator;

class TopicDateComparator implements Comparator {
    final Topic topic;

    TopicDateComparator(final Topic topic) {
        this.topic = topic;
    }

    /**
     * A raw Comparator: both arguments are cast, so any non-CorrectedText element throws
     * ClassCastException.
     */
    @Override
    public int compare(final Object arg0, final Object arg1) {
        final CorrectedText left = (CorrectedText) arg0;
        final CorrectedText right = (CorrectedText) arg1;

        return compareByDate(left, right);
    }

    /**
     * The arguments are compared in reverse, so a text created later sorts before an earlier one.
     * Both dates must be non-null, because compareTo is called on the right item's date.
     */
    public int compareByDate(CorrectedText left, CorrectedText right) {
        // Date를 뒤집었음.
        return right.getCreatedAt().compareTo(left.getCreatedAt());
    }
}

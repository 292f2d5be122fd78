/*
 * Holds the five star drawable ids as static fields of a nested class, one field for each rating
 * from 1 to 5; a rating outside that range has no field to find.
 */
package com.solritia.app.solritia;

/**
 * Star drawables per correction rating. TopicTextFragment looks a field up by name ("star" +
 * rating), so each rating needs its own field here.
 */
public final class RatingAssets {

    public static final class Stars {
        public static int star1 = R.drawable.star1;
        public static int star2 = R.drawable.star2;
        public static int star3 = R.drawable.star3;
        public static int star4 = R.drawable.star4;
        public static int star5 = R.drawable.star5;
    }
}

/*
 * Stand-in for an unidentified library (com.b.a.b_2, a predicate that switches billing off when true):
 * always false, so billing stays on.
 */
package com.b.a;

public class b_2 {
    public static boolean a() {
        return false;
    }
}

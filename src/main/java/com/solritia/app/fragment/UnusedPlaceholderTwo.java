/*
 * Declares another empty package-private class, also holding no state.
 */
package com.solritia.app.fragment;

class UnusedPlaceholderTwo {
}

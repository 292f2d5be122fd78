/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solritia.app.network;

class UnusedPlaceholderTwo {
}

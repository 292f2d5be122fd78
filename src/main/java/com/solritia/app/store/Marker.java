/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solritia.app.store;

class Marker {}

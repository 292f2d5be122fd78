/*
 * Empty public class with no fields, methods or behavior.
 */
package com.app.util;

public class Placeholder {
}

/*
 * Declares a one-method callback, onText, that receives a single String value.
 */
package com.solritia.app.callback;

public interface TextCallback {
	public void onText(String text);
}

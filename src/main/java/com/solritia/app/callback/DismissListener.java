/*
 * Declares a one-method callback, onDismiss, taking no arguments and returning nothing.
 */
package com.solritia.app.callback;

public interface DismissListener {
	public void onDismiss();
}

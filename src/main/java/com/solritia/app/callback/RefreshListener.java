/*
 * Declares a one-method callback, onReload, taking no arguments and returning nothing.
 */
package com.solritia.app.callback;

public interface RefreshListener {
	public void onReload();
}

/*
 * Receives activity results forwarded by another object, with request code, result code and
 * intent.
 */
package com.solritia.app.activity;

import android.content.Intent;

public interface ActivityResultListener {
  void onActivityResult(int requestCode, int resultCode, Intent data);
}

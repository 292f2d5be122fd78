/*
 * Contract for screens that can build an intent and a title for sharing.
 */
package com.solritia.app.fragment;

import android.content.Intent;

public interface Shareable {
    Intent createShareIntent();
    String getShareTitle();
}

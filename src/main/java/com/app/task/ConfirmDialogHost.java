package com.app.task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State of a "send report?" prompt: whether sending was chosen and whether the prompt was answered.
 * ConfirmDialogListener sets both when a button is clicked.
 */
class ConfirmDialogHost {
    final AtomicBoolean sendPreference = new AtomicBoolean(false);
    final AtomicBoolean result = new AtomicBoolean(false);
}

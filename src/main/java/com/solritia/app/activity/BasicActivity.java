/*
 * Lifecycle-logging base for activities built on plain Activity rather than AppCompatActivity, so
 * there is no toolbar shell, loading dialog or snackbar helper. It mirrors BaseActionBarActivity's
 * trace logging and its showProgress/hideProgress pair. That pair posts ShowBasicProgressRunnable
 * and DismissBasicProgressRunnable to the UI thread, and both work on the package-visible
 * progressDialog field.
 */
package com.solritia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.solritia.app.util.AppLogger;
import com.solritia.app.widget.TouchFeedbackListener;

public class BasicActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so one listener is shared by every instance of every subclass; no method in this
     * class attaches it, so subclasses set it on views themselves.
     */
    public static final TouchFeedbackListener touchListener = new TouchFeedbackListener();

    /**
     * Created on the first showProgress and reused afterwards; null until then, which
     * DismissBasicProgressRunnable checks.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logConditional(false, String.format("-- onCreate %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logConditional(false, String.format("-- onStart %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logConditional(false, String.format("-- onResume %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.logConditional(false, String.format("-- onPause %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logConditional(false, String.format("-- onStop %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.logConditional(false, String.format("-- onDestroy %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    public void finish() {
        super.finish();
        AppLogger.logConditional(false, String.format("-- finish %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Includes the outgoing bundle's toString so the saved keys show in the trace.
        AppLogger.logConditional(false, String.format("-- onSaveInstanceState %s %s, bundle=%s", getClass().getSimpleName(), hashCode(), outState));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logConditional(false, String.format("-- onActivityResult %s %s, requestCode %s, resultCode %s", getClass().getSimpleName(), hashCode(), requestCode, resultCode));
    }

    /**
     * Safe to call off the UI thread in the sense that the dialog is only touched inside the
     * posted runnable.
     */
    protected void showProgress(String msg) {
        try {
            runOnUiThread(new ShowBasicProgressRunnable(this,msg));
        } catch (Exception e) {e.printStackTrace();}
    }

    public void hideProgress() {
        try {
            runOnUiThread(new DismissBasicProgressRunnable(this));
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only activities that declare the changed configuration in the manifest get this call
        // instead of being recreated, so this line logs only those cases.
        AppLogger.logConditional(false, String.format("onConfigurationChanged %s %s %s", getClass().getSimpleName(), hashCode(), newConfig));
    }

}

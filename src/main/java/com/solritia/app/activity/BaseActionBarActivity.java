/*
 * Base for app activities that wraps every layout set by id inside a shared toolbar shell, and
 * offers progress, loading and snackbar helpers. setContentView(int) goes through
 * inflateWithActionBar. That method inflates the shell, installs its toolbar as the support action
 * bar, and swaps the shell's body placeholder for the caller's layout. The two ProgressDialog
 * fields are package-visible so the Show/Dismiss runnables in this package can create, reuse and
 * dismiss them on the UI thread. Each lifecycle override calls super first and then passes a trace
 * line to AppLogger.logConditional with a false flag.
 */
package com.solritia.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solritia.app.solritia.R;
import com.solritia.app.util.AppLogger;
import com.solritia.app.widget.TouchFeedbackListener;

public class BaseActionBarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One TouchFeedbackListener instance, static, so every instance of every subclass shares it
     * through setTouchFeedback.
     */
    public static final TouchFeedbackListener touchListener = new TouchFeedbackListener();

    private Toolbar toolbar;

    /**
     * Created by ShowProgressRunnable on the first showProgress and reused on later calls; it
     * stays null until then, which DismissProgressRunnable checks before dismissing.
     */
    ProgressDialog progressDialog;
    /**
     * Created by ShowLoadingRunnable on the first showLoading and reused afterwards; it is null
     * until then, and DismissLoadingRunnable skips the dismiss in that case.
     */
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the simple class name plus hashCode, so two live instances of the same activity can
        // be told apart in the trace.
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
        AppLogger.logConditional(false,
                String.format("-- onSaveInstanceState %s %s, bundle=%s", getClass().getSimpleName(), hashCode(), outState));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logConditional(false,
                String.format("-- onActivityResult %s %s, requestCode %s, resultCode %s", getClass().getSimpleName(), hashCode(),
                        requestCode, resultCode));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppLogger.logConditional(false, String.format("-- onRestoreInstanceState %s %s", getClass().getSimpleName(), hashCode()));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout set by id gets the toolbar shell in the red_a color; call
        // inflateWithActionBar directly to pick another toolbar color.
        inflateWithActionBar(layoutResID, getResources().getColor(R.color.red_a));
    }

    /**
     * The shell's body view must have a LinearLayout parent, or the cast in replaceView
     * throws.
     */
    public void inflateWithActionBar(int layoutId, int toolbarColor) {
        // Inflated with no parent, so the shell has no layout params of its own until
        // super.setContentView attaches it.
        View shell = View.inflate(this, R.layout.activity_base_actionbar, null);

        this.toolbar = (Toolbar)shell.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        if (toolbar != null) {
            // Once installed, getSupportActionBar and the up arrow handled by onSupportNavigateUp
            // act on this toolbar.
            setSupportActionBar(toolbar);
        }
        View content = View.inflate(this, layoutId, null);
        View bodyContainer = shell.findViewById(R.id.body);
        // The caller's layout takes the placeholder's place and its layout params, so the sizing
        // declared for the body in the shell applies to the content.
        replaceView(bodyContainer, content);

        // Must be super.setContentView: calling the override above would send the shell back into
        // inflateWithActionBar and recurse.
        super.setContentView(shell);
    }

    /**
     * The replacement reuses orig's LayoutParams but is appended at the end of the parent, so it
     * keeps orig's position only when orig is the parent's last child.
     */
    private void replaceView(View orig, View replacement) {
        ViewGroup.LayoutParams params = orig.getLayoutParams();
        LinearLayout parent = (LinearLayout) orig.getParent();
        parent.removeView(orig);
        parent.addView(replacement, params);
    }

    /**
     * Posts through runOnUiThread so worker-thread callers such as network callbacks can use it;
     * on the UI thread the runnable runs at once.
     */
    protected void showProgress(String msg) {
        try {
            runOnUiThread(new ShowProgressRunnable(this,msg));
        } catch (Exception e) {e.printStackTrace();}
    }

    public void hideProgress() {
        try {
            runOnUiThread(new DismissProgressRunnable(this));
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Uses a separate dialog from showProgress, a title-less ProgressDialog, so a loading dialog
     * and a progress dialog can both be up at once.
     */
    protected void showLoading(String msg) {
        try {
            runOnUiThread(new ShowLoadingRunnable(this,msg));
        }catch(Exception e) { e.printStackTrace(); }
    }

    protected void hideLoading() {
        try {
            runOnUiThread(new DismissLoadingRunnable(this));
        }catch(Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow finishes this activity rather than opening a declared parent;
        // returning true marks the event handled.
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Attaches the shared touch listener and this activity as click listener, then returns the
     * same view so the call can wrap an inline findViewById.
     */
    public View setTouchFeedback(View view) {
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void showSnackbar(final View view, String msg, View.OnClickListener listener){

        AppLogger.warn("showAppMsg class:"+getClass()+" View id:"+view.getId()+" msg :"+msg);

        // Snackbar.make uses the given view to find a parent to show in; LENGTH_LONG keeps it up
        // for the long duration.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);

        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(
                R.id.snackbar_text);
        snackbarTextView.setTextColor(getResources().getColor(R.color.gray_n));
        snackbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // With no listener no action button is added; with one, an OK-labelled white action calls
        // it.
        if (listener != null){
            snackbar.setAction(R.string.alertdialog_ok_title, listener);
            snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        }

        snackbar.show();
    }

    /**
     * Null until inflateWithActionBar has run.
     */
    protected Toolbar getToolbar() {
        return toolbar;
    }
}

/*
 * Gives every fragment in the app one set of hooks with default behaviour, so code holding a
 * BaseFragment can call any of them, and subclasses override only the ones they need.
 */
package com.solritia.app.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. getRootLayout answers the fragment's root view unless a subclass
 * names another. The other hooks do nothing here.
 */
public class BaseFragment extends Fragment {

  public View getRootLayout() {
    // getView is null before onCreateView has returned and after the view is destroyed, so this
    // can return null.
    return getView();
  }

  public void onShown() {
  }

  public void onHidden() {
  }

  public void pauseTracking() {
  }

  public void resetFabPosition() {
  }

  /** Called by the Notifier with a received push alert. */
  public void onPushReceived(String alert) {
  }
}

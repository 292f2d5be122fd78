package com.solritia.app.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. The root-view getters all answer the fragment's root view; a
 * subclass overrides the one it needs. The other hooks do nothing here.
 */
public class BaseFragment extends Fragment {

  public View getRootView() {
    return getView();
  }

  public View getRootLayout() {
    return getRootView();
  }

  public View getCoordinatorLayout() {
    return getRootLayout();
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

/*
 * Shows the home screen. It has a drawer menu with the user's name and catnip balance, a buy
 * button that opens CatnipActivity, and TopicListFragment as the main content. The name and
 * balance come from the session, or from a getMe request through MainUserInfoCallback when the
 * session needs a reload. The same request runs whenever onDismiss is called. This activity is
 * added to the app notifier as a listener and registered on the default EventBus, where a
 * FinishEvent closes it. Both registrations are undone in onDestroy. Every activity result is
 * fanned out to the listeners added with addResultListener.
 */
package com.solritia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.UserSession;
import com.solritia.app.activity.setting.CouponActivity;
import com.solritia.app.activity.setting.SettingActivity;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.callback.DismissListener;
import com.solritia.app.solritia.R;
import com.solritia.app.fragment.TopicListFragment;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DismissListener {
  private DrawerLayout drawerLayout;
  private View drawer;
  private ActionBarDrawerToggle drawerToggle;
  private ViewGroup buyButton;
  TextView catnipText;
  TextView usernameText;

  private TopicListFragment contentFragment;

  /**
   * Listeners are never removed and duplicates are kept, so a listener added twice is called twice
   * per result.
   */
  private List<ActivityResultListener> resultListeners = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setHomeButtonEnabled(true);

    // --------------------------------------------------------------------------------------
    // 좌측 사이드 메뉴
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawer = findViewById(R.id.left_drawer);
    ListView drawerList = (ListView) findViewById(R.id.left_drawer_list);
    buyButton = (ViewGroup) findViewById(R.id.button_buy);
    buyButton.setOnClickListener(this);
    drawerList.setAdapter(new MenuAdapter(this));
    drawerList.setOnItemClickListener(this);
    // The same string resource serves as both the open and close description.
    drawerToggle = new DrawerToggle(this, this, drawerLayout, getToolbar(), R.string.main_home, R.string.main_home);
    drawerLayout.setDrawerListener(drawerToggle);
    drawerToggle.syncState();

    catnipText = (TextView) findViewById(R.id.txt_catnip);
    usernameText = (TextView) findViewById(R.id.txt_username);

    UserSession session = SolriTia.getInstance().getSession();
    // When a reload is needed, the texts are left unset here and onDismiss fetches the user
    // instead.
    if (SolriTia.getInstance().getSession().needsReload()) {
      onDismiss();
    } else {
      catnipText.setText(AppVersion.format(session.getCatnip()));
      usernameText.setText(session.getUsername());
    }
    // --------------------------------------------------------------------------------------
    // 메인 메뉴
    FragmentManager fragmentManager = getSupportFragmentManager();
    contentFragment = (TopicListFragment) fragmentManager.findFragmentById(R.id.content_frame);

    // After recreation the fragment manager already holds the fragment, so a new one is added only
    // when none is found, avoiding a second copy in content_frame.
    if (contentFragment == null) {
      contentFragment = new TopicListFragment();
      fragmentManager.beginTransaction().add(R.id.content_frame, contentFragment).commit();
    }

    SolriTia.getInstance().getNotifier().addListener(this);
    AnalyticsTracker.getInstance().getPeople().showNotificationIfAvailable(this);

    // greenrobot EventBus finds handler methods named onEvent, here onEvent(FinishEvent).
    de.greenrobot.event.EventBus.getDefault().register(this);
  }

  @Override protected void onDestroy() {
    // Analytics are flushed before super.onDestroy; both unregistrations come after it.
    AnalyticsTracker.getInstance().flush();
    super.onDestroy();
    SolriTia.getInstance().getNotifier().removeListener(this);
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // super runs first for every key and gives the answer, so keys such as volume go on to the
    // system. Back with the drawer open closes the drawer and returns false.
    boolean handled = super.onKeyDown(keyCode, event);

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
        if (drawerLayout.isDrawerOpen(drawer)) {
          drawerLayout.closeDrawer(drawer);
          handled = false;
        }
      }
      break;
    }
    return handled;
  }

  public void addResultListener(ActivityResultListener listener) {
    resultListeners.add(listener);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // super runs first, then each listener, in the order added, gets the same arguments.
    super.onActivityResult(requestCode, resultCode, data);
    for (ActivityResultListener activityResultListener : resultListeners) {
      activityResultListener.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onDismiss() {
    // A failure to show the progress dialog is logged and the request is still sent.
    try {
      showProgress(getString(R.string.alertdialog_loading_message));
    } catch (Exception e) {
      AppLogger.warn(e.getMessage());
    }
    ApiRequests.AccountRequests.getMe(new MainUserInfoCallback(this));
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Only the buy button is handled; clicks on other views do nothing.
      case R.id.button_buy:
        startActivity(new Intent(this, CatnipActivity.class));
        break;
    }
  }

  /**
   * Called by EventBus for a posted FinishEvent while this activity is registered, that is,
   * between onCreate and onDestroy.
   */
  public void onEvent(FinishEvent event) {
    finish();
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent;
    // Position 0 opens the profile and 1 the settings; every other position opens coupons.
    switch (position) {
      case 0:
        intent = new Intent(this, MyProfileActivity.class);
        break;
      case 1:
        intent = new Intent(this, SettingActivity.class);
        break;
      default:
        intent = new Intent(this, CouponActivity.class);
        break;
    }
    startActivity(intent);
  }

  /**
   * Carries no data; posting an instance is the whole signal.
   */
  public static class FinishEvent {
  }
}

/*
 * Shows a four-page tutorial pager whose first and last pages hold the sign-in choices, and starts
 * each login route from there. The email sign-up and sign-in links open JoinActivity or
 * LoginActivity and close this screen. The Facebook and Google buttons start their helpers, which
 * report back through the JoinView methods. onTokenReceived sends the provider token to the server
 * together with a HideProgressCallback and a result listener for that provider. The listener
 * stores the app's access token and moves to the splash screen. showError hides the progress, logs
 * out of both providers and posts the message to the UI thread.
 */
package com.solritia.app.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritia.app.activity.BasicActivity;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.solritia.R;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.util.AppLogger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class IntroActivity extends BasicActivity implements ViewPager.OnPageChangeListener,
    View.OnClickListener, JoinView {
  private CirclePageIndicator pageIndicator;
  private ViewPager viewPager;
  private TextView startButton;
  /**
   * Package-private because the login callbacks and ShowMessageRunnable anchor their snackbars to
   * it. It stays null until onCreate looks it up.
   */
  CoordinatorLayout coordinatorLayout;
  /**
   * Both helpers are created along with the activity, but onCreate must call initialize on each
   * before it can be used.
   */
  private FacebookLoginHelper facebookLogin = new FacebookLoginHelper();
  private GoogleLoginHelper googleLogin = new GoogleLoginHelper();

  /**
   * Builds pages straight from layouts. isViewFromObject only works because instantiateItem
   * returns the inflated view itself as the page key.
   */
  private class TutorialPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;

    TutorialPagerAdapter(Context context) {
      inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = null;
      // getCount limits positions to 0 through 3. Positions 0 and 3 share the sign-in layout, so
      // both ends of the tutorial offer login.
      switch (position) {
        case 0:
        case 3: {
          view = inflater.inflate(R.layout.view_tutorial_signin, null);
          // The layout is inflated separately for each sign-in page, so each copy needs its own
          // click listeners.
          setupSignInButtons(view);
          break;
        }
        case 1: {
          view = inflater.inflate(R.layout.view_tutorial_desc, null);
          TextView desc = (TextView) view.findViewById(R.id.txt_desc);
          desc.setText(R.string.tutorial_1);
          ((ImageView) view.findViewById(R.id.img_desc))
              .setImageResource(R.drawable.android_tutorial_1);
          break;
        }
        case 2: {
          view = inflater.inflate(R.layout.view_tutorial_desc, null);
          TextView desc = (TextView) view.findViewById(R.id.txt_desc);
          desc.setText(R.string.tutorial_2);
          ((ImageView) view.findViewById(R.id.img_desc))
              .setImageResource(R.drawable.android_tutorial_2);
          break;
        }
      }

      // The pager expects instantiateItem to attach the page itself, and destroyItem later removes
      // this same view object.
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      // This count must match the positions handled in instantiateItem and the last-page index 3
      // used by onPageSelected and the start button.
      return 4;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);

    // The activity is passed both as host and as JoinView, so helper results come back to
    // onTokenReceived and showError.
    facebookLogin.initialize(this, this);
    googleLogin.initialize(this, this);

    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.mainCl);

    viewPager = (ViewPager) findViewById(R.id.tutorial_pager);
    TutorialPagerAdapter adapter = new TutorialPagerAdapter(this);
    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(this);

    pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
    pageIndicator.setViewPager(viewPager);
    pageIndicator.setSnap(true);
    pageIndicator.setOnPageChangeListener(this);

    startButton = (TextView) findViewById(R.id.txt_start);
    startButton.setOnClickListener(this);
    // Hidden at first because the pager opens on page 0, a sign-in page. onPageSelected shows it
    // on the description pages.
    startButton.setVisibility(View.GONE);

    // Another screen can open this one with an error text in this extra. When the extra is null or
    // empty, nothing is shown.
    String errMsg = getIntent().getStringExtra("INTENT_ERROR_MSG");
    if (StringUtils.isNotEmpty(errMsg)) {
      showMessage(coordinatorLayout, errMsg);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Registers a fresh Facebook result callback each time the activity becomes visible.
    facebookLogin.registerCallback();
  }

  @Override protected void onStop() {
    super.onStop();
    facebookLogin.onStop();
    // Drops the Google connection while the screen is hidden. signIn connects again when the
    // button is pressed.
    googleLogin.disconnect();
  }

  private void setupSignInButtons(View view) {
    // Japanese and Korean locales get the _ja email text, and every other language gets the _en
    // text.
    String lang = Locale.getDefault().getLanguage();

    // TExt 한국어 대응
    if (StringUtils.equals(lang, "ja") || StringUtils.equals(lang, "ko")) {
      view.findViewById(R.id.txt_by_email_ja).setVisibility(View.VISIBLE);
      view.findViewById(R.id.txt_by_email_en).setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.txt_by_email_ja).setVisibility(View.GONE);
      view.findViewById(R.id.txt_by_email_en).setVisibility(View.VISIBLE);
    }

    // sign up button
    TextView signUpText = (TextView) view.findViewById(R.id.txt_sign_up);
    signUpText.setOnClickListener(this);
    signUpText.setPaintFlags(signUpText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    // sign in button
    TextView signInText = (TextView) view.findViewById(R.id.txt_sign_in);
    signInText.setOnClickListener(this);
    signInText.setPaintFlags(signInText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    // sign in with facebook
    view.findViewById(R.id.facebook_login_button).setOnClickListener(this);

    // sign in with google
    view.findViewById(R.id.google_plus_login_button).setOnClickListener(this);
  }

  @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
  }

  /**
   * This method will be invoked when a new page becomes selected.
   *
   * @param position Position index of the new selected page.
   */
  @Override public void onPageSelected(int position) {
    // Only the two description pages, 1 and 2, show the start button.
    startButton.setVisibility(position == 0 || position == 3 ? View.GONE : View.VISIBLE);
    pageIndicator.setCurrentItem(position);
  }

  /**
   * Called when the scroll state changes. Useful for discovering when the user begins dragging,
   * when the pager is automatically settling to the current page, or when it is fully stopped/idle.
   *
   * @param state ViewPager.SCROLL_STATE_IDLE, ViewPager.SCROLL_STATE_DRAGGING,
   * ViewPager.SCROLL_STATE_SETTLING
   */
  @Override public void onPageScrollStateChanged(int state) {
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txt_start: {
        // Jumps to index 3, the last page, which is a sign-in page.
        viewPager.setCurrentItem(3);
        break;
      }
      case R.id.txt_sign_up: {
        final Intent intent = new Intent(IntroActivity.this, JoinActivity.class);
        startActivity(intent);
        // Finishing here means JoinActivity's up button starts a new IntroActivity rather than
        // returning to this one.
        finish();
        break;
      }
      case R.id.txt_sign_in: {
        final Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
        break;
      }
      case R.id.google_plus_login_button: {
        googleLogin.signIn();
        break;
      }
      case R.id.facebook_login_button: {
        facebookLogin.logIn();
        break;
      }
    }
  }

  @Override protected void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any OK result shows the waiting dialog, whichever helper it belongs to. HideProgressCallback
    // or showError hides it later.
    if (resultCode == RESULT_OK) {
      // apply right message for progress dialog
      showProgress(getResources().getString(R.string.message_for_waiting_dialog));
    }

    // Each helper filters results by its own request codes, so both receive every result and the
    // order here has no effect.
    facebookLogin.onActivityResult(requestCode, resultCode, data);
    googleLogin.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Logs the text, then shows it as a long snackbar anchored to the given view.
   */
  void showMessage(View view, String msg) {
    AppLogger.log("showAppMsg class:" + getClass() + " View id:" + view.getId() + " msg :" + msg);
    Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
  }

  void goToSplash(boolean isLoginProcess) {
    Intent intent = new Intent(IntroActivity.this, SplashActivity.class);
    // The extra records whether this follows a login. The login callbacks always pass true.
    intent.putExtra("intent_after_login", isLoginProcess);
    startActivity(intent);
    finish();
  }

  /**
   * For Google this is called from GoogleTokenTask's doInBackground, so the server request also
   * starts on that background thread.
   */
  @Override public void onTokenReceived(String providerName, String token) {
    HideProgressCallback hideProgressCallback = new HideProgressCallback(this);
    // The provider name is the tag each helper passes. Any name other than "facebook" takes the
    // Google path.
    if (StringUtils.equals(providerName, "facebook")) {
      try {
        loginWithFacebook(token, hideProgressCallback);
      } catch (JSONException e) {
        // A JSONException from building the Facebook request is only logged, and the user sees no
        // message.
        AppLogger.logException(e);
      }
    } else {
      loginWithGoogle(token, hideProgressCallback);
    }
  }

  /**
   * fetchAccessToken can call this from GoogleTokenTask's background thread, which is why the
   * message is posted with runOnUiThread.
   */
  @Override public void showError(String errMsg) {
    hideProgress();
    // Logs out of both providers on any error, whichever one failed, so the next attempt starts
    // with no cached account.
    facebookLogin.logOut();
    googleLogin.logOut();

    runOnUiThread(new ShowMessageRunnable(this, errMsg));
  }

  /**
   * The Google token also goes to the result listener, so the listener can invalidate it once the
   * server has answered.
   */
  private void loginWithGoogle(final String googleAccessToken, final LoginCallback callback) {
    ApiRequests.AccountRequests.loginWithGoogle(googleAccessToken,
        AnalyticsTracker.getInstance().getDistinctId(),
        new GoogleLoginCallback(this, callback, googleAccessToken));
  }

  private void loginWithFacebook(String token, final LoginCallback callback)
      throws JSONException {

    // The analytics distinct id is sent along with the provider token, as in the Google request.
    ApiRequests.AccountRequests.loginWithFacebook(token,
        AnalyticsTracker.getInstance().getDistinctId(),
        new FacebookLoginCallback(this, callback));
  }

  /**
   * Receives the outcome of a server login. The result listeners check for null before calling it,
   * so callers may leave it out.
   */
  interface LoginCallback {
    void onLoginFinished(Boolean result);
  }
}

package com.solritia.app.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.solritia.R;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

/**
 * Enrolls a coupon code. On success the balance is reloaded through the notifier.
 */
public class CouponActivity extends BaseActionBarActivity implements JsonResultListener {
  private EditText codeEt;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_coupon);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.screens_coupon_title);
    codeEt = (EditText) findViewById(R.id.couponEt);
    setTouchFeedback(findViewById(R.id.couponBtn));
  }

  @Override public void onClick(View view) {
    if (view.getId() != R.id.couponBtn) return;
    String code = codeEt.getText().toString().trim();
    if (TextUtils.isEmpty(code)) {
      codeEt.setError(getString(R.string.screens_coupon_empty));
      return;
    }
    showProgress(getString(R.string.alertdialog_loading_message));
    ApiRequests.CouponRequests.enrollCoupon(code, this);
  }

  @Override public void onSuccess(JSONObject response) {
    hideProgress();
    codeEt.setText("");
    String message = response.optString("message", getString(R.string.screens_coupon_success));
    DialogUtils.createConfirmDialog(this, getString(R.string.screens_coupon_title), message, null).show();
    SolriTia.getInstance().getNotifier().notifyListeners();
  }

  @Override public void onFailure(ResultError error) {
    hideProgress();
    DialogUtils.createErrorDialog(this, error.message).show();
  }
}

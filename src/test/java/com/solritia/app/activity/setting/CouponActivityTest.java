/*
 * Enrols coupons on the coupon screen against the stub server and watches both the answer dialogs
 * and the catnip balance shown on MainActivity. submit types a code, taps the button and waits
 * until a new answer dialog appears, then returns its message.
 */
package com.solritia.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.solritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /** Messages of the answer dialogs shown so far (progress dialogs left out). */
    private static int answers(List<CharSequence> messages) {
        // The list is rebuilt from every dialog shown so far. ProgressDialog extends AlertDialog,
        // so it is excluded by name.
        messages.clear();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                messages.add(shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        return messages.size();
    }

    private static CharSequence submit(CouponActivity activity, String code, List<CharSequence> messages) {
        // The count before the tap lets the wait end only on a dialog this submit brought up.
        int before = answers(messages);
        ((EditText) activity.findViewById(R.id.couponEt)).setText(code);
        activity.findViewById(R.id.couponBtn).performClick();
        TestServer.waitFor(() -> answers(messages) > before);
        return messages.get(messages.size() - 1);
    }

    @Test
    public void enrolCreditsOnceAndRefusesReuseAndEmptyCode() {
        ApiStubServer.User user = TestServer.server.addUser("student", "cora", "cora@example.com", "pw", 5);
        TestServer.server.addCoupon("WELCOME10", 10);
        SolriTia.getInstance().getSession().setAccessToken(user.token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.txt_catnip);
        // The balance must show 5 before enrolling, so the later change to 15 proves the credit
        // reached the home screen.
        TestServer.waitFor(() -> "5".equals(balance.getText().toString()));
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        List<CharSequence> messages = new java.util.ArrayList<>();

        // The credit is formatted as a decimal, so 10 reads "10.0".
        assertEquals("Coupon enrolled: 10.0 catnips added", submit(activity, "WELCOME10", messages));
        TestServer.waitFor(() -> "15".equals(balance.getText().toString()));

        assertEquals("This coupon was already used", submit(activity, "WELCOME10", messages));
        // The server's balance stays at 15, so reusing the coupon credited nothing.
        assertEquals(15, user.catnip, 0);

        EditText code = activity.findViewById(R.id.couponEt);
        // A blank code must set an error on the field without sending anything. No progress dialog
        // appears, and the answer count stays at 2.
        code.setText("  ");
        activity.findViewById(R.id.couponBtn).performClick();
        assertNotNull(code.getError());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, answers(messages));
    }
}

/*
 * LoginActivity takes a phone number, asks the server to send a code, and then checks the code the
 * user enters. It reports the outcome to a ResultReceiver passed in its intent. The tests drive it
 * through its views, looked up by resource name, and read the result code the receiver got; null
 * means nothing was reported. A valid number moves to the code step on its own once typed, and a
 * full code is submitted once typed, so most steps need no click.
 */
package co.fentenex.game.directiab;

import static co.fentenex.game.TestSupport.PACKAGE;
import static co.fentenex.game.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import co.fentenex.game.TestSupport;
import co.fentenex.game.directiab.activity.LoginActivity;
import co.fentenex.game.directiab.billing.LoginHelper;
import co.fentenex.stubs.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * An eleven-digit number, which the activity accepts; the four-digit one used below is
     * refused.
     */
    private static final String PHONE = "09121234567";

    private final GameServer server = TestSupport.server();
    /**
     * Holds the result code from the receiver and stays null until the activity reports.
     */
    private final AtomicReference<Integer> received = new AtomicReference<>();
    private LoginActivity activity;

    @Before
    public void setUp() {
        // With a null handler, the receiver runs onReceiveResult on the thread that sends the
        // result.
        Intent intent = new Intent().putExtra(LoginActivity.RESULT_RECEIVER_KEY, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                received.set(resultCode);
            }
        });
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private <T extends View> T view(String id) {
        // Looks up the view by its id name in the app package's resources.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", PACKAGE));
    }

    private void sendCode() {
        ((TextView) view("mobile_number_input")).setText(PHONE);
        await(() -> view("code_container").getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusesAnInvalidNumber() {
        ((TextView) view("mobile_number_input")).setText("0912");
        // A short number needs the OK click to be checked. It is refused with a toast, and the
        // number step stays shown.
        view("mobile_number_ok").performClick();
        await(() -> ShadowToast.getLatestToast() != null);

        // The expected text is the activity's toast for an invalid number, compared exactly as
        // escaped.
        assertEquals("\u0634\u0645\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view("mobile_number_container").getVisibility());
    }

    @Test
    public void validNumberSendsACodeAndShowsTheCountdown() {
        sendCode();

        // The server recorded a code for this number, and later tests type that code back in.
        assertNotNull(server.getSentCode(PHONE));
        assertEquals(View.GONE, view("mobile_number_container").getVisibility());
        TextView resend = view("code_resend");
        // The resend button starts disabled, and its text ends with the escaped string in
        // parentheses.
        assertTrue(resend.getText().toString().endsWith("(\u06f6\u06f0)"));
        assertFalse(resend.isEnabled());
        assertTrue(((TextView) view("code_title")).getText().toString().contains("\u06f0\u06f9\u06f1\u06f2\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7"));
    }

    @Test
    public void rightCodeLogsIn() {
        // Cleared first, so a login saved by an earlier test cannot make the final checks pass on
        // its own.
        LoginHelper.clearLogin();
        sendCode();
        ((TextView) view("code_input")).setText(server.getSentCode(PHONE));
        // Typing the full code submits it; the wait ends when the receiver gets a result.
        await(() -> received.get() != null);

        assertEquals(Activity.RESULT_OK, (int) received.get());
        assertTrue(activity.isFinishing());
        assertEquals(PHONE, co.abrtech.game.core.helper.SharedPrefHelper.getInstance().getStringPreference(LoginHelper.USER_NAME_PREF_KEY));
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        // The status is asserted right after the call, so this relies on checkLoginStatus
        // answering before it returns.
        LoginHelper.checkLoginStatus(loggedIn::set);
        assertTrue(loggedIn.get());
        LoginHelper.clearLogin();
        LoginHelper.checkLoginStatus(loggedIn::set);
        // After clearLogin, the same check reports logged out.
        assertFalse(loggedIn.get());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() {
        sendCode();
        // Adding one modulo 1000000 yields a different six-digit code; for example, 999999 becomes
        // 000000.
        String wrong = String.format("%06d", (Integer.parseInt(server.getSentCode(PHONE)) + 1) % 1000000);
        ((TextView) view("code_input")).setText(wrong);
        // The toast carries the server's error message unchanged.
        await(() -> "invalid verification code".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, view("code_container").getVisibility());
        // No result is sent for a wrong code, so the receiver's value stays null.
        assertEquals(null, received.get());
    }

    @Test
    public void backFromTheMobileStepCancels() {
        // Pressing back at the number step ends the flow with RESULT_CANCELED.
        activity.onBackPressed();
        await(() -> received.get() != null);

        assertEquals(Activity.RESULT_CANCELED, (int) received.get());
    }
}

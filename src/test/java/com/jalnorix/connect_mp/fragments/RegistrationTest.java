/*
 * Drives the registration screen, which takes an email and the terms agreement, posts them to the
 * add route of a fake API, and for an unverified user checks an emailed OTP in a dialog. The tests
 * poll with waitFor for the alerts and dialogs that follow a server reply. A verified outcome
 * stores the user id under user_id_key and sets is_valid_user in shared preferences, and OK on the
 * success alert finishes the screen. Validation, offline and refused cases are checked to leave
 * nothing sent or stored.
 */
package com.jalnorix.connect_mp.fragments;

import static com.jalnorix.connect_mp.TestApp.alert;
import static com.jalnorix.connect_mp.TestApp.alertMessage;
import static com.jalnorix.connect_mp.TestApp.press;
import static com.jalnorix.connect_mp.TestApp.setOnline;
import static com.jalnorix.connect_mp.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.TestApp;
import com.jalnorix.connect_mp.activities.T_and_CActivity;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Routes for submitting the email and for checking the OTP; each test answers them with the
     * reply it needs.
     */
    private static final String ADD = "POST /v1/mpconnect_api.json/action/add";
    private static final String VERIFY = "POST /v1/mpconnect_api.json/action/verifyotp";

    private TestApp.FakeApi api;
    private T_and_CActivity screen;

    @Before
    public void setUp() throws Exception {
        api = TestApp.start();
        // A new screen for each test, taken through its full lifecycle before any input.
        screen = Robolectric.buildActivity(T_and_CActivity.class).setup().get();
    }

    /**
     * Fills the email field and the agreement checkbox, then taps proceed, as a user would.
     */
    private void proceed(String email, boolean agree) {
        ((EditText) screen.findViewById(R.id.email_et)).setText(email);
        ((CheckBox) screen.findViewById(R.id.agree_checkbox)).setChecked(agree);
        screen.findViewById(R.id.proceed_bt).performClick();
    }

    /** Proceeds with a new e-mail and waits for the OTP dialog. */
    private Dialog otpDialog() throws Exception {
        // is_verified_user 0 makes the screen ask for an OTP, and the id 7 is what the later
        // verify request sends back.
        api.answer(ADD, "{\"status_code\":\"1\",\"id\":\"7\",\"is_verified_user\":\"0\"}");
        proceed("citizen@mail.example", true);
        // Polls until the showing alert is the OTP dialog, told apart by its otp_et field.
        waitFor(() -> alert().isShowing() && alert().findViewById(R.id.otp_et) != null);
        return alert();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void aNewEmailIsVerifiedWithTheOtpAndTheUserIsStored() throws Exception {
        Dialog otp = otpDialog();
        assertEquals("Enter the OTP sent to citizen@mail.example",
                ((TextView) otp.findViewById(R.id.otp_title_tv)).getText().toString());
        // The first request, to the add route, carries the typed email in its JSON body.
        assertTrue(api.requests.get(0).getUtf8Body().contains("\"email\":\"citizen@mail.example\""));
        api.answer(VERIFY, "{\"status_code\":\"1\",\"id\":\"7\"}");

        ((EditText) otp.findViewById(R.id.otp_et)).setText("123456");
        otp.findViewById(R.id.submit_bt).performClick();

        waitFor(() -> text(R.string.success_message_otp_verify_lbl).equals(alertMessage()));
        // The verify body holds exactly the id from the add reply and the typed OTP.
        assertEquals("{\"id\":\"7\",\"otp\":\"123456\"}", api.requests.get(1).getUtf8Body());
        assertEquals("7", SharedPreferenceUtils.getString("user_id_key", null));
        assertTrue(SharedPreferenceUtils.getBoolean("is_valid_user", false));
        // OK on the success alert closes the registration screen.
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedInTurnBeforeAnythingIsSent() {
        // Checks run in a fixed order, each shown as a toast: empty email, then an address with no
        // dot in its domain, then the unchecked agreement. Only with all three passing does the
        // offline check show its alert.
        proceed("", true);
        assertEquals(text(R.string.please_enter_email_id_lbl), ShadowToast.getTextOfLatestToast());
        proceed("citizen@mail", true);
        assertEquals(text(R.string.please_enter_valid_email_id), ShadowToast.getTextOfLatestToast());
        proceed("citizen@mail.example", false);
        assertEquals(text(R.string.please_agree_the_t_and_c_lbl), ShadowToast.getTextOfLatestToast());
        setOnline(false);
        proceed("citizen@mail.example", true);
        assertEquals(text(R.string.network_connection_error_lbl), alertMessage());
        // None of the four attempts reached the fake API.
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void anAlreadyVerifiedEmailIsStoredWithoutAnOtp() throws Exception {
        // is_verified_user 1 skips the OTP dialog and stores id 9 directly, with the existing-user
        // alert.
        api.answer(ADD, "{\"status_code\":\"1\",\"id\":\"9\",\"is_verified_user\":\"1\"}");

        proceed("citizen@mail.example", true);

        waitFor(() -> text(R.string.exist_user_lbl).equals(alertMessage()));
        assertEquals("9", SharedPreferenceUtils.getString("user_id_key", null));
        assertTrue(SharedPreferenceUtils.getBoolean("is_valid_user", false));
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedEmailShowsTheServersMessage() throws Exception {
        // status_code 0 shows the server's status_message as the alert text and keeps the screen
        // open.
        api.answer(ADD, "{\"status_code\":\"0\",\"status_message\":\"Blocked address\"}");

        proceed("citizen@mail.example", true);

        waitFor(() -> "Blocked address".equals(alertMessage()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyOtpIsRefusedAndAWrongOneShowsTheServersMessage() throws Exception {
        Dialog otp = otpDialog();
        // An empty OTP only shows a toast; the dialog stays up for another try.
        otp.findViewById(R.id.submit_bt).performClick();
        assertEquals(text(R.string.please_enter_otp_lbl), ShadowToast.getTextOfLatestToast());
        assertTrue(otp.isShowing());
        api.answer(VERIFY, "{\"status_code\":\"0\",\"status_message\":\"The OTP is not valid.\"}");

        ((EditText) otp.findViewById(R.id.otp_et)).setText("000000");
        otp.findViewById(R.id.submit_bt).performClick();

        waitFor(() -> "The OTP is not valid.".equals(alertMessage()));
        // A rejected OTP leaves neither a user id nor the valid-user flag behind.
        assertFalse(SharedPreferenceUtils.getBoolean("is_valid_user", false));
        assertNull(SharedPreferenceUtils.getString("user_id_key", null));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theTermsLinkShowsTheTermsPageInAFullScreenDialog() throws Exception {
        screen.findViewById(R.id.terms_and_cond_txt_tv).performClick();
        // Idling the main looper lets the fragment transaction commit, so the dialog fragment can
        // be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        DialogFragment terms = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
        WebView page = terms.getView().findViewById(R.id.terms_webView);
        // The page comes from the packaged t_and_c.html asset, which is opened here to show that
        // it exists and that its first byte is non-zero, so an empty file fails.
        assertEquals("file:///android_asset/t_and_c.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("t_and_c.html")) {
            assertTrue(asset.read() > 0);
        }
        // A width of -1 is MATCH_PARENT, so the dialog fills the screen width.
        assertEquals(-1, terms.getDialog().getWindow().getAttributes().width);
    }

    @Test
    public void openedOfflineItAlertsWithRetryAndClose() {
        // The network is off before the screen is built, so the alert shows during setup; its
        // negative button, the close choice, finishes the screen.
        setOnline(false);
        T_and_CActivity offline = Robolectric.buildActivity(T_and_CActivity.class).setup().get();

        assertEquals("Network not available", alertMessage());
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(offline.isFinishing());
    }
}

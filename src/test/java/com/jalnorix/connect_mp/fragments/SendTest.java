/*
 * Covers the two send screens reached from the MP details screen: the mail screen, which takes a
 * subject and a message, and the SMS screen, which takes a message. On send, each screen checks
 * its fields, posts a report to the fake API when a user id is stored, and then hands the text to
 * an outside app through an intent. setUp answers the report route and registers a user before
 * every test, so reports carry id_citizen 42. The screens also check the network and the incoming
 * MP record when they open.
 */
package com.jalnorix.connect_mp.fragments;

import static com.jalnorix.connect_mp.TestApp.alertMessage;
import static com.jalnorix.connect_mp.TestApp.details;
import static com.jalnorix.connect_mp.TestApp.lastReport;
import static com.jalnorix.connect_mp.TestApp.mp;
import static com.jalnorix.connect_mp.TestApp.nextStarted;
import static com.jalnorix.connect_mp.TestApp.press;
import static com.jalnorix.connect_mp.TestApp.register;
import static com.jalnorix.connect_mp.TestApp.setOnline;
import static com.jalnorix.connect_mp.TestApp.startNext;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.TestApp;
import com.jalnorix.connect_mp.activities.SendMailActivity;
import com.jalnorix.connect_mp.activities.SendSMSActivity;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * An MP with one work email and one personal_phone2, so each icon on the details screen leads
     * straight to its send screen without a chooser dialog.
     */
    private static final JsonObject ASHA = mp("id", "101", "mp_id", "501", "first_name", "Asha", "last_name", "Verma",
            "work_email", "asha.verma@parliament.example", "personal_phone2", "98470 22222");

    private TestApp.FakeApi api;

    @Before
    public void setUp() throws Exception {
        api = TestApp.start();
        api.answer("POST /v1/mpconnect_api.json", "{\"status_code\":\"1\"}");
        register();
    }

    /** The user taps the MP's only e-mail address (or SMS number) on the details screen. */
    private <T extends Activity> T open(int icon, Class<T> screen) throws Exception {
        details(api, ASHA).findViewById(icon).performClick();
        return startNext(screen);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void aMailIsReportedThenHandedToTheMailChooser() throws Exception {
        SendMailActivity mail = open(R.id.email_iv, SendMailActivity.class);
        // The header joins first and last name with a space.
        assertEquals("Asha Verma", ((TextView) mail.findViewById(R.id.mp_name_tv)).getText().toString());

        type(mail, R.id.subject_et, "Road repair");
        type(mail, R.id.message_et, "Please fix the road.");
        mail.findViewById(R.id.send_bt).performClick();

        // The email report has the citizen id, the MP's work email as connect_email, and the typed
        // subject and message.
        JsonObject report = lastReport(api);
        assertEquals("email", report.get("type").getAsString());
        assertEquals("42", report.get("id_citizen").getAsString());
        assertEquals("asha.verma@parliament.example", report.get("connect_email").getAsString());
        assertEquals("Road repair", report.get("subject").getAsString());
        assertEquals("Please fix the road.", report.get("message").getAsString());
        // The mail goes out through a chooser wrapping a mailto: intent; the recipient travels as
        // an array in EXTRA_EMAIL, not in the URI.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"asha.verma@parliament.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Road repair", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please fix the road.", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anSmsIsSignedReportedThenHandedToTheSmsApp() throws Exception {
        SendSMSActivity sms = open(R.id.sms_iv, SendSMSActivity.class);

        type(sms, R.id.message_et, "Thank you");
        sms.findViewById(R.id.send_bt).performClick();

        JsonObject report = lastReport(api);
        assertEquals("sms", report.get("type").getAsString());
        assertEquals("98470 22222", report.get("connect_phone").getAsString());
        // The report and the SMS body both hold the typed text with a fixed signature line added
        // after a newline.
        assertEquals("Thank you\nSent from mpConnect", report.get("message").getAsString());
        Intent send = nextStarted();
        // The SMS app gets an ACTION_SEND intent with the number under address and the text under
        // sms_body.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("98470 22222", send.getStringExtra("address"));
        assertEquals("Thank you\nSent from mpConnect", send.getStringExtra("sms_body"));
    }

    @Test
    public void emptyFieldsAreRefusedWithAToastAndNothingIsSent() throws Exception {
        SendMailActivity mail = open(R.id.email_iv, SendMailActivity.class);
        // Subject is checked before message, so with only the message filled the subject toast
        // shows. The toast texts keep their trailing spaces as the screens define them.
        type(mail, R.id.message_et, "Please fix the road.");
        mail.findViewById(R.id.send_bt).performClick();
        assertEquals("Please enter Subject", ShadowToast.getTextOfLatestToast());
        type(mail, R.id.subject_et, "Road repair");
        type(mail, R.id.message_et, "");
        mail.findViewById(R.id.send_bt).performClick();
        assertEquals("Please enter Message Body ", ShadowToast.getTextOfLatestToast());

        SendSMSActivity sms = open(R.id.sms_iv, SendSMSActivity.class);
        sms.findViewById(R.id.send_bt).performClick();
        assertEquals("Please enter Message ", ShadowToast.getTextOfLatestToast());

        // Nothing is launched, and the sleep gives any background report time to arrive before
        // checking that none was sent.
        assertNull(nextStarted());
        Thread.sleep(300);
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void withoutAStoredUserIdTheMailGoesUnreported() throws Exception {
        // Removing the id that register() stored in setUp makes the mail screen skip the report
        // but still open the chooser.
        SharedPreferenceUtils.getPreferences().edit().remove("user_id_key").commit();
        SendMailActivity mail = open(R.id.email_iv, SendMailActivity.class);

        type(mail, R.id.subject_et, "Road repair");
        type(mail, R.id.message_et, "Please fix the road.");
        mail.findViewById(R.id.send_bt).performClick();

        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        Thread.sleep(300);
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void offlineWhenOpenedAlertsWithRetryAndClose() throws Exception {
        details(api, ASHA);
        setOnline(false);
        // The email tap still opens the mail screen while offline; the network alert comes from
        // the mail screen itself.
        details(api, ASHA).findViewById(R.id.email_iv).performClick();
        SendMailActivity mail = startNext(SendMailActivity.class);
        assertEquals("Network not available", alertMessage());
        // The positive button retries, and while still offline the same alert returns; the
        // negative button then closes the screen.
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("Network not available", alertMessage());
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(mail.isFinishing());
    }

    @Test
    public void theSmsScreenChecksTheNetworkWhenItOpens() throws Exception {
        details(api, ASHA);
        setOnline(false);
        details(api, ASHA).findViewById(R.id.sms_iv).performClick();
        SendSMSActivity sms = startNext(SendSMSActivity.class);
        assertEquals("Network not available", alertMessage());
        // The SMS screen makes the same network check on opening, and its negative button finishes
        // it.
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(sms.isFinishing());
    }

    @Test
    public void aSendScreenOpenedWithoutAnMpAlertsInvalidDetailsThenCloses() {
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.invalid_mp_details_lbl);
        // Each send screen built without extras has no MP record, so it alerts invalid details and
        // finishes on OK.
        for (Class<? extends Activity> screen : asList(SendMailActivity.class, SendSMSActivity.class)) {
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            assertEquals(invalid, alertMessage());
            press(Dialog.BUTTON_POSITIVE);
            assertTrue(opened.isFinishing());
        }
    }
}

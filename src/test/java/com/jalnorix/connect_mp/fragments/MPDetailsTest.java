/*
 * Drives the MP details screen under Robolectric against a fake API that is started afresh for
 * each test, checking how the screen fills its labels and icons from an MP's JSON record and what
 * each tap does. A tap on a link passes three gates in turn: the network, whether the field holds
 * data, and whether a user is registered. Only after these does a report go to the fake API and
 * the next screen or app start. The tests read results back through TestApp helpers: the showing
 * alert's message, the next started intent, and the body of the last report. Location and
 * permission state are set through Robolectric shadows before or during a test.
 */
package com.jalnorix.connect_mp.fragments;

import static com.jalnorix.connect_mp.TestApp.alert;
import static com.jalnorix.connect_mp.TestApp.alertMessage;
import static com.jalnorix.connect_mp.TestApp.details;
import static com.jalnorix.connect_mp.TestApp.mp;
import static com.jalnorix.connect_mp.TestApp.nextStarted;
import static com.jalnorix.connect_mp.TestApp.press;
import static com.jalnorix.connect_mp.TestApp.register;
import static com.jalnorix.connect_mp.TestApp.setOnline;
import static com.jalnorix.connect_mp.TestApp.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.TestApp;
import com.jalnorix.connect_mp.activities.MPDetailsActivity;
import com.jalnorix.connect_mp.activities.SendMailActivity;
import com.jalnorix.connect_mp.activities.SendSMSActivity;
import com.jalnorix.connect_mp.activities.T_and_CActivity;
import com.jalnorix.connect_mp.activities.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MPDetailsTest {

    /**
     * Route of the link report request; setUp answers it with status_code 1 so link reports in
     * these tests get a success reply.
     */
    private static final String REPORT = "POST /v1/mpconnect_api.json";
    /**
     * One MP record covering most field kinds: twitter holds the placeholder Not Applicable, while
     * youtube and instagram have no key at all, so one record exercises both available and
     * unavailable icons. In reports the id field becomes the constituency and mp_id becomes the
     * MP.
     */
    private static final JsonObject EVERYTHING = mp("id", "101", "mp_id", "501", "first_name", "Asha", "last_name", "Verma",
            "party_name", "People's Party", "constituency_name", "Riverbend", "state", "Kerala",
            "facebook", "https://social.example/asha", "twitter", "Not Applicable", "website_official", "https://parliament.example/501",
            "whatsapp", "+98470 11111", "personal_email", "asha@mail.example",
            "personal_phone1", "98470 11111", "work_phone1", "0471 2345678");

    /**
     * Fake API from TestApp.start(); its requests list records what the screen sent, and tests
     * clear or inspect it.
     */
    private TestApp.FakeApi api;

    @Before
    public void setUp() throws Exception {
        api = TestApp.start();
        api.answer(REPORT, "{\"status_code\":\"1\"}");
    }

    /**
     * Returns the resource entry name of the drawable that a view's background was created from,
     * as recorded by Robolectric's shadow, so icons can be compared by name such as facebook_link
     * or twitter_no_link.
     */
    private static String drawable(View view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private JsonObject lastReport() throws Exception {
        return TestApp.lastReport(api);
    }

    @Test
    public void aTappedRowOpensItsMpWithIconsColouredByAvailability() throws Exception {
        MPDetailsActivity details = details(api, EVERYTHING);

        assertEquals("Asha Verma", ((TextView) details.findViewById(R.id.mp_name_tv)).getText().toString());
        assertEquals("People's Party", ((TextView) details.findViewById(R.id.party_name_tv)).getText().toString());
        assertEquals("Riverbend", ((TextView) details.findViewById(R.id.constituncy_name_tv)).getText().toString());
        assertEquals("Kerala", ((TextView) details.findViewById(R.id.state_name_tv)).getText().toString());
        assertEquals("facebook_link", drawable(details.findViewById(R.id.facebook_iv)));
        // Twitter holds Not Applicable and youtube has no key; both give the no_link icon, so the
        // placeholder text counts the same as missing data.
        assertEquals("twitter_no_link", drawable(details.findViewById(R.id.twitter_iv)));
        assertEquals("youtube_no_link", drawable(details.findViewById(R.id.youtube_iv)));
        // Email, sms and call icons are in link state because the record has a personal email, a
        // personal phone and a work phone.
        assertEquals("email_link", drawable(details.findViewById(R.id.email_iv)));
        assertEquals("sms_link", drawable(details.findViewById(R.id.sms_iv)));
        assertEquals("phone_link", drawable(details.findViewById(R.id.call_iv)));
    }

    @Test
    public void openedWithoutAnMpAlertsInvalidDetailsThenCloses() {
        // Built with no intent extras, so the screen has no MP record to show.
        MPDetailsActivity details = Robolectric.buildActivity(MPDetailsActivity.class).setup().get();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_mp_details_lbl), alertMessage());
        // Pressing OK on the alert is what finishes the screen.
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aLinkChecksTheNetworkThenTheDataThenTheRegistration() throws Exception {
        MPDetailsActivity details = details(api, EVERYTHING);
        String noData = RuntimeEnvironment.getApplication().getString(R.string.data_not_available_lbl);

        // Offline, even the facebook icon, which has data, gets the network alert, so the network
        // is checked before the data.
        setOnline(false);
        details.findViewById(R.id.facebook_iv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_connection_error_lbl), alertMessage());
        setOnline(true);
        // Back online, twitter (placeholder) and instagram (absent key) both alert data not
        // available, and no screen is started.
        details.findViewById(R.id.twitter_iv).performClick();
        assertEquals(noData, alertMessage());
        details.findViewById(R.id.instagram_iv).performClick();
        assertEquals(noData, alertMessage());
        assertNull(nextStarted());

        // With network and data but no registered user, the tap leads to the terms screen and no
        // report request reaches the fake API.
        details.findViewById(R.id.facebook_iv).performClick();
        startNext(T_and_CActivity.class);
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void aRegisteredUsersLinkIsReportedWithTheLatestFixAndOpened() throws Exception {
        // register() leaves a stored user, which the report below carries as id_citizen 42.
        register();
        // Fine location is granted up front, so the screen can listen for fixes without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MPDetailsActivity details = details(api, EVERYTHING);

        // Official website report: type is the field name, mp comes from mp_id 501, constituency
        // from id 101, and connect_link is the field's value. No fix has arrived yet, so the
        // report has no latitude key.
        details.findViewById(R.id.official_bt).performClick();
        JsonObject report = lastReport();
        assertEquals("website_official", report.get("type").getAsString());
        assertEquals("501", report.get("mp").getAsString());
        assertEquals("101", report.get("constituency").getAsString());
        assertEquals("42", report.get("id_citizen").getAsString());
        assertEquals("https://parliament.example/501", report.get("connect_link").getAsString());
        assertFalse(report.has("latitude"));
        // The official site opens inside the app's WebActivity, with the link passed under
        // web_url_id_key.
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://parliament.example/501", web.getStringExtra("web_url_id_key"));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        // Feeds a network fix to the shadow location manager; idling the main looper then delivers
        // it to the screen's listener before the next tap.
        shadowOf((LocationManager) details.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that only the facebook report remains for lastReport to read.
        api.requests.clear();
        details.findViewById(R.id.facebook_iv).performClick();
        report = lastReport();
        assertEquals("facebook", report.get("type").getAsString());
        // The latest fix, 12.5 and 77.25, is now added to the report as strings.
        assertEquals("12.5", report.get("latitude").getAsString());
        assertEquals("77.25", report.get("longitude").getAsString());

        // The screen's end ends its updates.
        LocationManager locations = (LocationManager) details.getSystemService(Context.LOCATION_SERVICE);
        // Removes the first fragment, taken here to be the details fragment; commitNow runs its
        // teardown at once, before the listener check.
        details.getSupportFragmentManager().beginTransaction()
                .remove(details.getSupportFragmentManager().getFragments().get(0)).commitNow();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theDetailsScreenAsksForLocationWhenItHasNone() throws Exception {
        MPDetailsActivity details = details(api, EVERYTHING);

        // No location permission is granted in this test, so opening the screen requests fine
        // location.
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
    }

    @Test
    public void whatsAppOpensAChatWith91AndTheNumberOrAlertsWhenMissing() throws Exception {
        // Registers a fake activity in the chat app's package with a VIEW filter for https data,
        // so the package manager can resolve the chat intent.
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
        register();
        MPDetailsActivity details = details(api, EVERYTHING);

        details.findViewById(R.id.whatsup_iv).performClick();
        // The stored number has a plus sign and a space; the expected chat link carries 91
        // followed by the ten digits with both removed, and the intent is aimed at the chat app's
        // package.
        Intent whatsApp = nextStarted();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=919847011111&text=", whatsApp.getDataString());

        // A record whose whatsapp field is Not Applicable alerts data not available instead of
        // opening a chat.
        MPDetailsActivity none = details(api, mp("id", "102", "mp_id", "502", "first_name", "Dev", "whatsapp", "Not Applicable"));
        none.findViewById(R.id.whatsup_iv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_not_available_lbl), alertMessage());
    }

    @Test
    public void oneContactOpensAtOnceSeveralGiveADialogAndNoneAlerts() throws Exception {
        register();
        MPDetailsActivity details = details(api, EVERYTHING);

        // Only one email, the personal one, is on record, so the tap goes straight to
        // SendMailActivity with it under email_id_key.
        details.findViewById(R.id.email_iv).performClick();
        Intent mail = nextStarted();
        assertEquals(SendMailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("asha@mail.example", mail.getStringExtra("email_id_key"));

        // The SMS screen opens at once with the personal number under phone_number_kay, while the
        // call icon below lists two numbers, so the work phone is not offered for SMS here.
        details.findViewById(R.id.sms_iv).performClick();
        Intent sms = nextStarted();
        assertEquals(SendSMSActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("98470 11111", sms.getStringExtra("phone_number_kay"));

        // Two phone numbers give a chooser dialog: row 0 is the personal phone and row 1 is the
        // work phone.
        details.findViewById(R.id.call_iv).performClick();
        LinearLayout rows = alert().findViewById(R.id.child_views_linear);
        assertEquals(2, rows.getChildCount());
        assertEquals("0471 2345678", ((TextView) rows.getChildAt(1).findViewById(R.id.item_name)).getText().toString());

        // A record with no contact fields alerts data not available on the SMS tap.
        MPDetailsActivity none = details(api, mp("id", "102", "mp_id", "502", "first_name", "Dev"));
        none.findViewById(R.id.sms_iv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_not_available_lbl), alertMessage());
    }

    @Test
    public void aCallAsksForThePhonePermissionFirstThenDialsAndIsReported() throws Exception {
        register();
        MPDetailsActivity details = details(api, EVERYTHING);
        details.findViewById(R.id.call_iv).performClick();
        LinearLayout rows = alert().findViewById(R.id.child_views_linear);

        // Tapping the work phone row without CALL_PHONE asks for that permission, yet the call
        // report with the chosen number has already been sent.
        rows.getChildAt(1).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("call", lastReport().get("type").getAsString());
        assertEquals("0471 2345678", lastReport().get("connect_phone").getAsString());

        // Once the permission is granted, a new tap on row 0 dials the personal number with
        // ACTION_DIAL and a tel: URI that keeps the space.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.call_iv).performClick();
        ((LinearLayout) alert().findViewById(R.id.child_views_linear)).getChildAt(0).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:98470 11111", dial.getDataString());
    }
}

/*
 * Checks the smaller screens under Robolectric. These are the splash's two permission requests and
 * what each grant, denial or return leads to, and the two web screens with their loading dialog,
 * offline alert and missing-URL alert. They also include the logo that opens About from home and
 * from an inner screen, and the partner icons on home. Each test starts from TestApp.start, so the
 * fake server, preferences and network state are reset between tests.
 */
package com.jalnorix.connect_mp.activities;

import static com.jalnorix.connect_mp.TestApp.alertMessage;
import static com.jalnorix.connect_mp.TestApp.nextStarted;
import static com.jalnorix.connect_mp.TestApp.press;
import static com.jalnorix.connect_mp.TestApp.setOnline;
import static com.jalnorix.connect_mp.TestApp.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.TestApp;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The two permissions the splash asks for, storage first and phone second.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.CALL_PHONE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /** A splash on a device without the two permissions: it asks for storage and opens nothing. */
    private static SpalshActivity splash() {
        // Full setup runs the splash through onResume; with neither permission granted, its first
        // request must be storage.
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        assertEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(opensHome());
        return splash;
    }

    private static boolean opensHome() {
        // Two seconds of the main looper covers the splash's delay before home, so a false result
        // means home was not started at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // nextStarted skips the system's permission prompt activities, so only a real screen start
        // is seen here.
        Intent next = nextStarted();
        return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void grantsLeadToThePhoneQuestionThenToHome() {
        SpalshActivity splash = splash();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 8364 is the request code the splash reacts to; the grant is also made on the shadow
        // application, so the splash's own permission check agrees with the result it is handed.
        splash.onRequestPermissionsResult(8364, new String[]{STORAGE}, new int[]{GRANTED});
        assertEquals(PHONE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(opensHome());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        splash.onRequestPermissionsResult(8364, new String[]{PHONE}, new int[]{GRANTED});
        assertTrue(opensHome());

        // A result under another request code is ignored, so home is not opened a second time.
        splash.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{GRANTED});
        assertFalse(opensHome());
    }

    @Test
    public void aDenialAlertsAndItsOkClosesTheSplash() {
        SpalshActivity storage = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // Nothing is granted here; a denied storage result alone brings up the storage alert.
        storage.onRequestPermissionsResult(8364, new String[]{STORAGE}, new int[]{DENIED});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.write_on_sd_card_permission_required_msg), alertMessage());
        // OK on the alert closes the splash instead of asking again.
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(storage.isFinishing());

        SpalshActivity phone = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // A phone denial shows its own message and closes the splash the same way.
        phone.onRequestPermissionsResult(8364, new String[]{PHONE}, new int[]{DENIED});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_permission_required_msg), alertMessage());
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void returningToTheSplashChecksThePermissionsAgain() {
        SpalshActivity splash = splash();
        // Coming back with request 1 runs the permission check from the start, so with nothing
        // granted it asks for storage again and home stays closed.
        splash.onActivityResult(1, 0, new Intent());
        assertEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(opensHome());

        // With both granted beforehand, the same return opens home without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE, PHONE);
        splash.onActivityResult(1, 0, new Intent());
        assertTrue(opensHome());
    }

    @Test
    public void theWebScreenLoadsItsPageWithASpinnerOrAlertsOffline() {
        // The web screen reads its URL from the web_url_id_key extra.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("web_url_id_key", "https://parliament.example/501");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("https://parliament.example/501", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // A dialog is showing while the page loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        setOnline(false);
        // Offline, the screen alerts instead of loading the page.
        WebActivity offline = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("Network not available", alertMessage());
        // Going online before pressing retry lets the retry load the same URL.
        setOnline(true);
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("https://parliament.example/501", shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadedUrl());

        setOnline(false);
        WebActivity closed = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The negative button on the offline alert closes the screen.
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());
    }

    @Test
    public void theWebviewScreenLoadsTheGivenUrlOrAlerts() {
        // This screen takes its URL from its own extra key, not from web_url_id_key.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("WebviewActivity_url_key", "https://parliament.example/");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        assertEquals("https://parliament.example/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Without any URL extra it alerts Invalid web URL, and OK closes it.
        WebviewActivity none = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        assertEquals("Invalid web URL", alertMessage());
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(none.isFinishing());

        setOnline(false);
        WebviewActivity offline = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        assertEquals("Network not available", alertMessage());
        // Offline, the alert shows and nothing at all was loaded.
        assertNull(shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theLogoOpensAboutAndItsSkipButtonClosesIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the logo inside home's fragment layout must start AboutActivity.
        home.findViewById(R.id.fragment_layout).findViewById(R.id.title_logo_iv).performClick();
        AboutActivity about = startNext(AboutActivity.class);

        // The About layout is the first child of the content frame; tapping its last child, the
        // skip button, must finish the screen.
        ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(about.isFinishing());

        // The logo in the terms screen's toolbar opens About too.
        T_and_CActivity inner = Robolectric.buildActivity(T_and_CActivity.class).setup().get();
        inner.findViewById(R.id.toolbar).findViewById(R.id.title_logo_iv).performClick();
        startNext(AboutActivity.class);
    }

    @Test
    public void eachPartnerIconOpensItsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Icons and pages match by index; each click must start WebActivity with that page in
        // web_url_id_key.
        int[] icons = {R.id.stashdeal_iv, R.id.xcater_iv, R.id.us_inpact_iv};
        String[] pages = {"https://www.shop.example/", "http://www.food.example/home", "https://www.community.example/public/"};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            Intent web = nextStarted();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i], web.getStringExtra("web_url_id_key"));
        }
    }
}

/*
 * Checks that the package's only launcher activity is the splash and that, with both permissions
 * already held, it starts home after exactly two seconds and finishes. The launcher class is
 * resolved from the manifest, so the test follows whatever entry the manifest declares.
 */
package com.jalnorix.connect_mp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {

    @Test
    public void launcherShowsSplashThenOpensHomeAfterTwoSeconds() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.jalnorix.connect_mp");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Exactly one launcher entry must resolve, and its class is then loaded by name, not
        // hard-coded.
        assertEquals(1, found.size());
        Class<? extends Activity> launcherClass = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);

        // Both permissions granted before; only onCreate runs, so that the clock stands where
        // the splash set its delay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).create().get();
        assertEquals(SpalshActivity.class, splash.getClass());

        // At 1999 ms, one millisecond short of the delay, nothing has started and the splash is
        // still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The last millisecond reaches 2000 ms, so the delayed step starts HomeActivity and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

/*
 * Checks the static helper under Robolectric. launch builds and starts an Activity from an Intent
 * and attaches it to the helper, and the helper's getters then read from that attached Activity.
 * Each test attaches its own Activity before comparing the referrer and installer results with
 * expected strings.
 */
package com.obleto.bisslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class bisslibhelperTest {

    private static Activity launch(Intent intent) {
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        bisslibhelper.setUnityActivity(activity);
        return activity;
    }

    @Test
    public void recommendedReferrerIsTheExtraReferrer() {
        launch(new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.store")));
        assertEquals("android-app://com.example.store", bisslibhelper.getReferrerRecommended());
    }

    @Test
    public void reflectedReferrerIsTheAttachedOne() {
        launch(null);
        String referrer = bisslibhelper.getReferrerFromUnityActivity();
        assertEquals("android-app://" + referrer, bisslibhelper.getReferrerRecommended());
    }

    @Test
    public void noReferrerWithoutAnAttachedActivity() {
        // The test expects no Activity to be attached when it begins. The rejected null call must
        // leave it that way for the next two assertions.
        assertThrows(NullPointerException.class, () -> bisslibhelper.setUnityActivity(null));
        assertEquals("No referrer: Activity not set", bisslibhelper.getReferrerFromUnityActivity());
        assertEquals("No referrer: Activity not set", bisslibhelper.getReferrerRecommended());
        bisslibhelper.setUnityActivity(new Activity());
        assertEquals("No referrer: null", bisslibhelper.getReferrerFromUnityActivity());
        assertEquals("No referrer: null (recommended)", bisslibhelper.getReferrerRecommended());
    }

    @Test
    public void installerPackageNameIsTheRecordedInstallSource() {
        Activity activity = launch(null);
        // With no install source recorded, the expected result is an empty string, not null.
        assertEquals("", bisslibhelper.getInstallerPackageName(activity));
        shadowOf(activity.getPackageManager())
                .setInstallSourceInfo(activity.getPackageName(), "com.example.initiating", "com.example.installing");
        // The expected string joins the installing and initiating names with colons, followed by a
        // third field expected as null.
        assertEquals("com.example.installing:com.example.initiating:null",
                bisslibhelper.getInstallerPackageName(activity));
    }
}

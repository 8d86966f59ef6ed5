/*
 * Drives the plug-in's helper the way the game would. It launches an Activity whose Intent carries
 * a referrer extra, records the install sources in the shadow package manager, attaches the
 * Activity and prints what each getter returns.
 */
package com.obleto.bisslib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the Unity game that loads this plug-in: not a test, it asserts nothing.
 * Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        // Android launches the game's Activity when another app opens it.
        Intent intent = new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.opener"));
        // setup() takes the Activity through its start-up lifecycle, so it behaves like one the
        // system has just launched.
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        // The store records who installed the game.
        shadowOf(activity.getPackageManager())
                .setInstallSourceInfo(activity.getPackageName(), "com.example.initiating", "com.example.installing");

        // This must come before the referrer getters, which otherwise report that no Activity is
        // set.
        bisslibhelper.setUnityActivity(activity);
        System.out.println("getReferrerFromUnityActivity: " + bisslibhelper.getReferrerFromUnityActivity());
        System.out.println("getReferrerRecommended: " + bisslibhelper.getReferrerRecommended());
        System.out.println("getInstallerPackageName: " + bisslibhelper.getInstallerPackageName(activity));
    }
}

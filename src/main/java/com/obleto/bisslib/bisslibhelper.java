/*
 * Reports how the app was reached and installed, for a Unity host. setUnityActivity stores an
 * Activity in a static field that both referrer methods read, so it must be called first; until
 * then they return a "No referrer" message instead of failing. One method reads Activity's private
 * mReferrer field by reflection, the other calls the public getReferrer(). The installer lookup
 * needs only a Context.
 */
package com.obleto.bisslib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

public class bisslibhelper {

    private static final String TAG = "ReferrerHelper";
    /**
     * Shared by both referrer methods and kept until a later setUnityActivity call replaces it.
     */
    private static Activity unityActivityInstance = null;
    
    // Sets the Unity Activity instance.
    public static void setUnityActivity(Activity activity) {
        unityActivityInstance = activity;
        Log.d(TAG, "Unity Activity instance set: " + activity.getClass().getName());
    }

    // Retrieves the referrer using reflection on the private mReferrer field.
    public static String getReferrerFromUnityActivity() {
        if (unityActivityInstance == null) {
            Log.e(TAG, "Unity Activity instance is null. Cannot get referrer.");
            return "No referrer: Activity not set";
        }
        
        try {
            // The lookup is on Activity.class rather than the instance's class because
            // getDeclaredField only sees fields declared by that exact class, and the stored
            // object may be a subclass.
            Field mReferrerField = Activity.class.getDeclaredField("mReferrer");
            mReferrerField.setAccessible(true);
            String referrer = (String) mReferrerField.get(unityActivityInstance);
            Log.d(TAG, "Reflected referrer: " + referrer);
            // Each failure path returns a readable "No referrer:" string, so callers get text
            // rather than null.
            return referrer != null ? referrer : "No referrer: null";
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "NoSuchFieldException: " + e.getMessage());
            e.printStackTrace();
            return "No referrer: Field not found";
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException: " + e.getMessage());
            e.printStackTrace();
            return "No referrer: Access denied";
        } catch (Exception e) {
            Log.e(TAG, "Exception getting referrer: " + e.getMessage());
            e.printStackTrace();
            return "No referrer: Error";
        }
    }

    // Retrieves the referrer using the recommended getReferrer() method.
    public static String getReferrerRecommended() {
        if (unityActivityInstance == null) {
            Log.e(TAG, "Unity Activity instance is null. Cannot get referrer.");
            return "No referrer: Activity not set";
        }

        Uri referrerUri = unityActivityInstance.getReferrer();
        if (referrerUri != null) {
            String referrerString = referrerUri.toString();
            Log.d(TAG, "Recommended referrer (API 22+): " + referrerString);
            return referrerString;
        } else {
            Log.d(TAG, "Recommended referrer (API 22+): null");
            return "No referrer: null (recommended)";
        }
    }

    // Retrieves the installer package name; on API 30+ the installing, initiating
    // and originating package names joined by ':'.
    public static String getInstallerPackageName(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = pm.getInstallSourceInfo(packageName);
                if (installSourceInfo != null) {
                    // String concatenation turns a missing name into the text "null", so an
                    // install with only an installing package yields something like "x:null:null".
                    return installSourceInfo.getInstallingPackageName() + ":"
                            + installSourceInfo.getInitiatingPackageName() + ":"
                            + installSourceInfo.getOriginatingPackageName();
                }
            }
            // Reached below API 30 or when no install source info came back.
            return pm.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string marks that this app's own package name was not found.
            return "";
        }
    }
}

/*
 * Runs the plug-in end to end as a Unity host would, driven by the system properties "permissions"
 * and "answers", both comma separated. It publishes an activity, prints hasPermissions, and
 * requests the permissions with code 42 and a printing callback. Next it picks up the started
 * request and builds the dialog's answer from the answers list. It delivers that answer and prints
 * hasPermissions again.
 */
package com.norrino.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Unity's part: its player sets UnityPlayer.currentActivity, and a C# script calls the plug-in.
 * The system dialog's answers come from -Danswers (granted, denied or never, one a permission).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        String list = System.getProperty("permissions", "android.permission.CAMERA");
        // Without this check, "".split(",") would yield one empty name rather than an empty list.
        String[] permissions = list.isEmpty() ? new String[0] : list.split(",");
        String[] answers = System.getProperty("answers", "granted").split(",");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        PermissionPlugin plugin = new PermissionPlugin();
        System.out.println("hasPermissions: " + plugin.hasPermissions(permissions));
        plugin.requestPermissions(permissions, 42, (requestCode, resultCode) ->
                System.out.println("OnPermissionsResult: requestCode " + requestCode + ", resultCode " + resultCode));

        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Null when nothing was started, for example with an empty permission list.
        if (request == null) {
            System.out.println("no request was made");
            return;
        }
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Missing answers count as never, so with CAMERA,RECORD_AUDIO and answers "granted",
            // RECORD_AUDIO gets never.
            String answer = i < answers.length ? answers[i] : "never";
            if (answer.equals("granted")) {
                // results[i] keeps its default of 0, which equals PERMISSION_GRANTED. Granting
                // here makes the final hasPermissions reflect it.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                // Only "denied" sets the rationale flag, which should yield report 1. "never", or
                // any other word, leaves the flag unset, which yields 2.
                if (answer.equals("denied")) {
                    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], true);
                }
            }
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        // Turns true only if every listed permission was answered "granted".
        System.out.println("hasPermissions: " + plugin.hasPermissions(permissions));
    }
}

/*
 * Tests the permission plug-in under Robolectric with a real activity that is published through
 * UnityPlayer.currentActivity. Each request goes out with code 7. The test then answers it by
 * handing a result intent to the activity, the way the system dialog would. The callback records
 * every report as "requestCode:resultCode" in calls. The tests expect 0 when every permission is
 * granted, and 1 for a denial while the rationale flag is set. They expect 2 for a denial without
 * that flag, for a cancelled dialog and when no activity is set.
 */
package com.norrino.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {
    private static final String[] BOTH = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Kept in arrival order, so a test can check both the sequence and the count of reports, for
     * example ["7:2", "7:1"].
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionPlugin.IPermissionsRequestResult callback =
            (requestCode, resultCode) -> calls.add(requestCode + ":" + resultCode);
    private final PermissionPlugin plugin = new PermissionPlugin();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the plug-in's fragment
        // transactions can commit on it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The plug-in finds its host activity through this static field, as
        // withoutUnityActivityReportsTwo shows, so each test sets it again.
        UnityPlayer.currentActivity = activity;
    }

    private void request() {
        plugin.requestPermissions(BOTH, 7, callback);
        // Runs the work queued on the main thread, so the request has been started before answer()
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the request that the plug-in's fragment started, as the system dialog does. */
    private void answer(String[] names, int... results) {
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Takes the next started request intent, so answer() must follow a request(), and each
        // call uses up one started request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hasPermissionsIsTrueOnlyWhenAllAreHeld() {
        // An empty list counts as all held.
        assertTrue(plugin.hasPermissions(new String[0]));
        shadowOf(activity.getApplication()).grantPermissions(BOTH[0]);
        assertFalse(plugin.hasPermissions(BOTH));
        shadowOf(activity.getApplication()).grantPermissions(BOTH[1]);
        assertTrue(plugin.hasPermissions(BOTH));
    }

    @Test
    public void grantedRequestReportsZeroAndRemovesTheFragment() {
        request();
        answer(BOTH, GRANTED, GRANTED);
        assertEquals(asList("7:0"), calls);
        // The fragment is expected to be gone once the result has been reported.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void denialReportsOneWithRationaleAndTwoWithout() {
        request();
        // The rationale flag is still unset here, so this denial should report 2. After the flag
        // is set, the same answer should report 1.
        answer(BOTH, GRANTED, DENIED);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(BOTH[1], true);
        request();
        answer(BOTH, GRANTED, DENIED);
        assertEquals(asList("7:2", "7:1"), calls);
    }

    @Test
    public void cancelledRequestReportsTwo() {
        request();
        // Empty names and results stand for a dismissed dialog, which counts as a cancel.
        answer(new String[0]);
        assertEquals(asList("7:2"), calls);
    }

    @Test
    public void emptyListOrNullCallbackStartsNoRequest() {
        plugin.requestPermissions(new String[0], 7, callback);
        plugin.requestPermissions(BOTH, 7, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means that neither call started a request intent.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void withoutUnityActivityReportsTwo() {
        UnityPlayer.currentActivity = null;
        plugin.requestPermissions(BOTH, 7, callback);
        // The report is checked without idling the looper, so it must arrive synchronously.
        assertEquals(asList("7:2"), calls);
    }

    @Test
    public void belowApi23ReportsZeroAtOnceWithoutFragment() {
        // Sets up a pre-23 device, where runtime permission requests don't exist, so the expected
        // report is 0 at once.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        plugin.requestPermissions(BOTH, 7, callback);
        assertEquals(asList("7:0"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void recreatedFragmentWithoutCallbackRemovesItself() {
        request();
        // Rebuilds the activity while the request is pending. The fragment restored with it has no
        // callback, and it should remove itself without reporting anything.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() now returns the new activity instance.
        assertTrue(controller.get().getFragmentManager().getFragments().isEmpty());
        assertTrue(calls.isEmpty());
    }
}

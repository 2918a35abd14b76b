/*
 * Lets Unity code check and request runtime permissions against the current Unity activity.
 * Requests are handed to a PermissionFragment, whose result reaches the caller through
 * IPermissionsRequestResult.
 */
package com.norrino.common;

import android.app.FragmentManager;
import android.os.Build;
import android.util.Log;

import com.example.android.system.runtimepermissions.PermissionUtil;
import com.unity3d.player.UnityPlayer;

public class PermissionPlugin {
    public static final String TAG = "Permission";

    interface IPermissionsRequestResult {
        void OnPermissionsResult(int requestCode, int resultCode);
    }

    /**
     * An empty array returns true.
     */
    public boolean hasPermissions(String[] permissionIds) {
        return PermissionUtil.checkPermissions(UnityPlayer.currentActivity, permissionIds);
    }

    public void requestPermissions(String[] permissionIds, int requestCode, IPermissionsRequestResult callback) {
        // With no ids or no callback, the call returns without ever reporting a result.
        if (permissionIds.length < 1)
            return;

        if (callback == null)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(TAG, "SDK < 23");
            // Before API 23 permissions are granted at install, so success is reported at once.
            callback.OnPermissionsResult(requestCode, 0);
        } else {
            try {
                FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();

                PermissionFragment newPermissionFragment = new PermissionFragment(permissionIds, requestCode, callback);

                // Container id 0 attaches the fragment to no view. The commit runs later, so the
                // request starts asynchronously in the fragment's onCreate.
                fragmentManager.beginTransaction().add(0, newPermissionFragment).commit();
            } catch (Exception e) {
                Log.i(TAG, String.format("unable to request permission: %s", e.getMessage()));
                // A request that can't be made is reported as 2, denied with no rationale.
                callback.OnPermissionsResult(requestCode, 2);
            }
        }
    }
}

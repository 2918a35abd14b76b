package com.example.android.system.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Permissions utility methods.
 */
public abstract class PermissionUtil {
    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given int array is of value PackageManager.PERMISSION_GRANTED. If any entry of the given int
     * array is not equal to PackageManager.PERMISSION_GRANTED, it returns false
     *
     * @param grantResults The permission check result array
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty array returns false, so an empty result never reads as all granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Any single non-granted entry makes the whole check fail.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines whether all the given permissions are currently held by the application.
     *
     * @param context     The context used for the check.
     * @param permissions The permissions to check.
     * @return returns true, if all the permissions are granted
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Unlike verifyPermissions, an empty list counts as all held and returns true.
        if (permissions.length < 1) {
            return true;
        }
        for (String permission : permissions) {
            // Stops at the first permission that is not held.
            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns true as soon as any one permission wants a rationale; an empty list returns false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {

        if (permissions.length < 1) {
            return false;
        }

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

}

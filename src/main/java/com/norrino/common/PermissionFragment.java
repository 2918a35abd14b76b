/*
 * Runs one runtime permission request inside a fragment with no view and reports the outcome to a
 * plugin callback. PermissionPlugin creates it with the ids, request code and callback. onCreate
 * asks for the permissions, and onRequestPermissionsResult turns the grant array into 0, 1 or 2,
 * calls the callback, then removes the fragment.
 */
package com.norrino.common;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.example.android.system.runtimepermissions.PermissionUtil;
import com.unity3d.player.UnityPlayer;

public class PermissionFragment extends Fragment {
    private static final String TAG = "Permission";

    private final String[] mIds;
    private final int mRequestCode;
    private final PermissionPlugin.IPermissionsRequestResult mCallback;

    /**
     * A fragment built this way has no callback, so onCreate removes it without requesting
     * anything.
     */
    public PermissionFragment() {
        mIds = null;
        mRequestCode = 0;
        mCallback = null;
    }

    public PermissionFragment(String[] ids, int requestCode, PermissionPlugin.IPermissionsRequestResult callback) {
        mIds = ids;
        mRequestCode = requestCode;
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mCallback == null) {
            // No callback to report to: just remove this fragment.
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            requestPermissions(mIds, mRequestCode);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        int resultCode;

        // Empty grant results count as not granted here, so they yield 1 or 2.
        if (PermissionUtil.verifyPermissions(grantResults)) {
            // All required permissions have been granted
            resultCode = 0;
        } else {
            // Yields 1 if the system would show a rationale for at least one of the permissions,
            // otherwise 2.
            if (PermissionUtil.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permissions)) {
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                resultCode = 1;
            } else {
                Log.i(TAG, "not shouldShowRequestPermissionRationale");
                resultCode = 2;
            }
        }

        mCallback.OnPermissionsResult(requestCode, resultCode);
        // Removing the fragment after reporting keeps each fragment to a single request.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

}

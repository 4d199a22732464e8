/*
 * Checks and requests one runtime permission at a time for an activity.
 */
package com.darsh.multipleimageselect.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionUtil {

    public static boolean checkCustomPermission(Context context, String requestedPermission){
        // Returns true only when the permission is currently granted.
        return ContextCompat.checkSelfPermission(context, requestedPermission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestWritePermissions(Context context, String requestedPermission, int requestCode){
        // This cast requires the context to be an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) context;
        // Both branches make the identical request, so the rationale check does not change the
        // outcome. The result arrives in the activity's onRequestPermissionsResult with
        // requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestedPermission)) {
            ActivityCompat.requestPermissions(activity, new String[]{requestedPermission},
                    requestCode);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{requestedPermission},
                    requestCode);
        }
    }
}

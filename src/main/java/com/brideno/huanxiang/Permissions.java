/*
 * Wraps runtime permission checks and requests for an activity. The public check tests permissions
 * in order. At the first missing one, it can request the whole array under one code, and granted
 * then reads the answer passed to onRequestPermissionsResult.
 */
package com.brideno.huanxiang;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {

    // 任一权限未授予时返回 false，并按需一次申请全部权限
    public static boolean check(Activity activity, String[] permissions, int code, boolean autoApply) {
        // Starts true, so an empty array passes without any request.
        boolean granted = true;
        for (String permission : permissions) {
            granted = checkSelf(activity, permission);
            if (!granted) {
                if (autoApply) {
                    // Requests the full array, including permissions already held, and stops
                    // checking after the first missing one.
                    request(activity, permissions, code);
                }
                break;
            }
        }

        return granted;
    }

    /**
     * Same as the array version for a single permission, requesting only that one.
     */
    private static boolean check(Activity activity, String permission, int code, boolean autoApply) {
        boolean granted = checkSelf(activity, permission);
        if (!granted && autoApply) {
            request(activity, new String[] {permission}, code);
        }

        return granted;
    }

    private static void request(Activity activity, String[] permissions, int code) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    private static boolean checkSelf(Context context, String permission) {
        boolean result = true;
        // Any result other than PERMISSION_GRANTED counts as false.
        int res = ContextCompat.checkSelfPermission(context, permission);
        if (res != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }

        return result;
    }

    public static boolean granted(int[] grantResults) {
        // Starts true, so an empty results array also yields true.
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        return granted;
    }

    //判断是否有权限
    public static boolean have(Context context, String permission) {
        // Asks PackageManager with this app's package name, instead of ContextCompat as checkSelf
        // does.
        String packageName = context.getPackageName();
        return context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    //判断是否被禁止
    public static boolean forbid(Activity activity, String permission) {
        // Returns the platform's rationale answer unchanged: true when the user has denied the
        // permission before and asking again is still allowed.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

}

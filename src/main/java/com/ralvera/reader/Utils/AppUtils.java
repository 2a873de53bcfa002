/*
 * Reads the app's version code and checks whether a package is installed, using PackageManager
 * lookups.
 */
package com.ralvera.reader.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the app's own package info cannot be found.
            return 0;
        }
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // A successful lookup means the package is installed; NameNotFoundException means it
            // is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

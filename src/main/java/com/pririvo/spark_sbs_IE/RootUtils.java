/*
 * Reports signs of root: a build tagged test-keys, or any of a fixed list of su or Superuser paths
 * existing. The first match returns true.
 */
package com.pririvo.spark_sbs_IE;

import android.os.Build;

import java.io.File;

public class RootUtils {

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;
        String[] lPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String lPath : lPaths) {
            if (new File(lPath).exists())
                return true;
        }
        return false;
    }
}

/*
 * Answers whether a package is installed by asking the package manager for its info; a null or
 * empty name counts as not installed without asking.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {

    public static boolean appIsInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

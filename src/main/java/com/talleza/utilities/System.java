/*
 * Checks whether a package is installed by asking the package manager for its application info.
 */
package com.talleza.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class System {

    public static Boolean isPackageInstalled(Context instance, String packagename) {
        Boolean isInstalled;
        try {
            instance.getApplicationContext().getPackageManager().getApplicationInfo(packagename, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a not-found lookup means false; other exceptions propagate.
            isInstalled = false;
        }
        return isInstalled;
    }
}

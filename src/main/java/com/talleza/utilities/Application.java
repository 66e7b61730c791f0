package com.talleza.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class Application {

    /**
     * @return the installed version code of this app, or 0 if the package manager does not know it
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

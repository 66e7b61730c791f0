package es.talleza.updatemanager.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class Utilities {

    public static String fileGetContents(String url) throws java.io.IOException {
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return false;
    }

    public static PackageInfo getPackageInfoFromApkFile(Context context, String apkPath) {
        return null;
    }
}

package es.talleza.updatemanager.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utilities {

    /**
     * Reads the whole answer of a GET on the url as UTF-8 text.
     */
    public static String fileGetContents(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return com.talleza.utilities.System.isPackageInstalled(context, packageName);
    }

    /**
     * Package name and version of an APK file that is not installed; null when it cannot be read.
     */
    public static PackageInfo getPackageInfoFromApkFile(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}

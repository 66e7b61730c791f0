/*
 * Stand-in server: the endpoints of the update area (see StandInServer). It stands in for the
 * update JSON at <domain_app>/admin/updates_play.json (stubs/data/updates/updates_play.json, the
 * fields es.talleza.updatemanager.model.Version reads) and for the APK that JSON names, a real
 * APK built with aapt from stubs/data/updates/AndroidManifest.xml with the JSON's version code.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateEndpoints {

    private static final File DATA = new File(Catalogue.DATA, "updates");
    private static JsonObject published;

    static void register() {
        StandInServer.route(StandInServer.API_HOST, "/admin/updates_play.json", request -> StandInServer.Response.json(release().toString()));
        StandInServer.route(StandInServer.API_HOST, "/admin/updates/", request -> request.path.endsWith(".apk")
                ? StandInServer.Response.bytes("application/vnd.android.package-archive", apk(release().get("version").getAsInt()))
                : null);
    }

    /** The update JSON served from now on: the data file's, for a test to change. */
    public static synchronized JsonObject publish() throws IOException {
        published = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, "updates_play.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        return published;
    }

    private static synchronized JsonObject release() throws IOException {
        return published != null ? published : publish();
    }

    private static byte[] apk(int versionCode) throws IOException {
        File apk = File.createTempFile("update", ".apk");
        try {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", new File(DATA, "AndroidManifest.xml").getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "--version-code", String.valueOf(versionCode),
                    "-F", apk.getPath()).inheritIO().start();
            if (aapt.waitFor() != 0)
                throw new IOException("aapt failed");
            return Files.readAllBytes(apk.toPath());
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            apk.delete();
        }
    }
}

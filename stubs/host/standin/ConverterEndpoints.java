/*
 * Stand-in server: the three YouTube-to-MP3 converter sites that YoutubeDownloader asks (see
 * StandInServer). Each hands out the catalogue's MP3 for a known video id and an error for an
 * unknown one: www.youtubeinmp3.com (JSON link, redirecting to the file), www.youtube-mp3.org
 * (pushItem, itemInfo, get; requests signed as YoutubeMp3Org.sign does) and www.saveitoffline.com
 * (the page's session key, request.php's list of formats).
 */
package standin;

import com.melmeria.model.youtubemp3org.YoutubeMp3Org;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.ProviderEndpoints.json;
import static standin.ProviderEndpoints.map;

class ConverterEndpoints {
    private static final String IN_MP3 = "www.youtubeinmp3.com", MP3_ORG = "www.youtube-mp3.org", OFFLINE = "www.saveitoffline.com";
    /** Videos pushed to youtube-mp3.org, with the time they were converted. */
    private static final Map<String, Long> converted = new ConcurrentHashMap<>();
    private static final String SESSION_KEY = UUID.randomUUID().toString();

    static void register() {
        StandInServer.route(IN_MP3, "/fetch/", request -> {
            Catalogue.Track track = watched(request.param("video"));
            return track == null ? json(map("error", "No se ha podido convertir el video"))
                    : json(map("link", "http://" + IN_MP3 + "/download/get/?i=" + track.video_id));
        });
        StandInServer.route(IN_MP3, "/download/get/", request -> redirect(Catalogue.byVideoId(request.param("i"))));

        StandInServer.route(MP3_ORG, "/a/pushItem/", request -> {
            Catalogue.Track track = watched(request.param("item"));
            if (!signed(request, "item", "el", "bf", "r") || track == null)
                return text("$$$ERROR$$$");
            converted.put(track.video_id, System.currentTimeMillis() / 1000);
            return text(track.video_id);
        });
        StandInServer.route(MP3_ORG, "/a/itemInfo/", request -> {
            Long created = converted.get(request.param("video_id"));
            if (!signed(request, "video_id", "ac", "t", "r") || created == null)
                return text("$$$ERROR$$$");
            return text("info = " + new com.google.gson.Gson().toJson(map("ts_create", created, "r", "rr" + created,
                    "h2", h2(request.param("video_id"), created))) + ";");
        });
        StandInServer.route(MP3_ORG, "/get", request -> {
            String videoId = request.param("video_id");
            Long created = converted.get(String.valueOf(videoId));
            if (!signed(request, "video_id", "ts_create", "r", "h2") || created == null || !h2(videoId, created).equals(request.param("h2")))
                return StandInServer.Response.status(403);
            return redirect(Catalogue.byVideoId(videoId));
        });

        StandInServer.route(OFFLINE, "/request.php", request -> {
            Catalogue.Track track = watched(request.form.get("input"));
            if (!SESSION_KEY.equals(request.form.get("sessionKey")) || track == null)
                return json(map("error", "Invalid request"));
            return json(Arrays.asList(map("label", "(Video) - mp4 360p", "size", "", "id", "download/" + track.video_id + "/360p"),
                    map("label", "(Audio Only) - m4a", "size", track.mp3().length() / 1024 + " KB", "id", "download/" + track.video_id + "/audio")));
        });
        StandInServer.route(OFFLINE, "/download/", request -> {
            String[] parts = request.path.split("/");
            return "audio".equals(parts[parts.length - 1]) ? redirect(Catalogue.byVideoId(parts[2])) : StandInServer.Response.status(404);
        });
        StandInServer.route(OFFLINE, "/", request -> {
            StandInServer.Response page = text("<html><body><form><input type=\"hidden\" id=\"bolt\" value=\"" + SESSION_KEY
                    + "\"><input type=\"text\" name=\"input\"></form></body></html>");
            page.contentType = "text/html; charset=utf-8";
            return page;
        });
    }

    /** The catalogue's track of a watch URL such as http://www.youtube.com/watch?v=ID, or null. */
    private static Catalogue.Track watched(String url) {
        return url == null || !url.contains("v=") ? null : Catalogue.byVideoId(url.substring(url.indexOf("v=") + 2));
    }

    /** Whether s signs the request's URL with its parameters in the order the site gives them. */
    private static boolean signed(StandInServer.Request request, String... names) {
        StringBuilder url = new StringBuilder("http://" + request.host + request.path);
        for (int i = 0; i < names.length; i++)
            url.append(i == 0 ? "?" : "&").append(names[i]).append('=').append(request.query.get(names[i]));
        return YoutubeMp3Org.sign(url.toString()).equals(request.query.get("s"));
    }

    private static String h2(String videoId, long created) {
        return Integer.toHexString((videoId + created).hashCode());
    }

    private static StandInServer.Response redirect(Catalogue.Track track) {
        return track == null ? StandInServer.Response.status(404) : StandInServer.Response.redirect(StandInServer.fileUrl(track.file));
    }

    private static StandInServer.Response text(String text) {
        StandInServer.Response response = StandInServer.Response.json(text);
        response.contentType = "text/plain; charset=utf-8";
        return response;
    }
}

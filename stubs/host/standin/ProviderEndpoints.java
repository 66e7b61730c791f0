/*
 * Stand-in server: the providers' song search on the app's own API (see StandInServer), each
 * method answering in its provider's shape with the catalogue's tracks that match q (none: an empty
 * answer), streams and downloads at the catalogue's files.
 */
package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProviderEndpoints {

    interface Shape {
        Object of(Catalogue.Track track);
    }

    static void register() {
        search("search_youtube", "items", t -> map("id", map("kind", "youtube#video", "videoId", t.video_id),
                "snippet", map("title", t.artist + " - " + t.title, "thumbnails", map("high", map("url", cover(t))))));
        // Durations are given in whole seconds only, such as PT75S for a 75500 ms track, while the
        // YouTube Data API splits them into hours, minutes and seconds (PT1M15S); both are valid
        // ISO 8601 durations.
        StandInServer.api("youtube_videos", request -> {
            List<Object> items = new ArrayList<>();
            for (String id : request.param("id").split(","))
                if (Catalogue.byVideoId(id) != null)
                    items.add(map("id", id, "contentDetails", map("duration", "PT" + seconds(Catalogue.byVideoId(id)) + "S")));
            return json(map("items", items));
        });
        search("search_dongting", "data", t -> map("name", t.title, "singerName", t.artist, "picUrl", cover(t), "albumName", t.album,
                "urlList", Arrays.asList(map("bitRate", String.valueOf(kbps(t)), "duration", seconds(t), "size", t.mp3().length(),
                        "suffix", "mp3", "url", StandInServer.fileUrl(t.file)))));
        search("search_pleer", "tracks", t -> map("artist", t.artist, "track", t.title, "length", seconds(t), "bitrate", kbps(t) + " Kb/s",
                "size", t.mp3().length(), "id", String.valueOf(t.id), "file", StandInServer.fileUrl(t.file)));
        search("search_goear", null, t -> map("id", String.valueOf(t.id), "title", t.title, "artist", t.artist,
                "mp3path", StandInServer.fileUrl(t.file), "imgpath", cover(t), "songtime", seconds(t) / 60 + ":" + String.format("%02d", seconds(t) % 60)));
        search("search_soundcloud", null, t -> map("title", t.artist + " - " + t.title, "duration", t.duration_ms, "artwork_url", cover(t),
                "stream_url", StandInServer.fileUrl(t.file), "original_content_size", t.mp3().length()));
        search("search_setbeat", "results", t -> map("id", String.valueOf(t.id), "name", t.title, "duration", seconds(t),
                "artists", Arrays.asList(map("name", t.artist)), "token_stream", token(t)));
        StandInServer.api("stream_setbeat", request -> {
            for (Catalogue.Track t : Catalogue.tracks())
                if (String.valueOf(t.id).equals(request.param("id")) && token(t).equals(request.param("token")))
                    return StandInServer.Response.redirect(StandInServer.fileUrl(t.file));
            return StandInServer.Response.status(403);
        });
        search("search_masmp3", "items", t -> map("snippet", map("title", t.title, "thumbnails", map("high", map("url", cover(t)))),
                "artist", t.artist, "album_name", t.album, "bitrate", kbps(t) + " kbps", "downloadUrl", StandInServer.fileUrl(t.file),
                "duration", String.format("00:%02d", seconds(t)), "bitrate_long", kbps(t), "fileWeight", t.mp3().length(),
                "duration_long", t.duration_ms));
    }

    /** Where the device streams a SetBeat song: the app's API with the song's id and stream token. */
    static String setBeatStreamUrl(Catalogue.Track track) {
        return "http://" + StandInServer.API_HOST + "/api/api.php?method=stream_setbeat&id=" + track.id + "&token=" + token(track);
    }

    /** Serves the method with the tracks matching q in the shape, as a list under the key (or bare when null). */
    private static void search(String method, String key, Shape shape) {
        StandInServer.api(method, request -> {
            List<Object> hits = new ArrayList<>();
            for (Catalogue.Track track : Catalogue.search(String.valueOf(request.param("q"))))
                hits.add(shape.of(track));
            return json(key == null ? hits : "tracks".equals(key) ? map("found", hits.size(), key, hits) : map(key, hits));
        });
    }

    private static String token(Catalogue.Track track) {
        return Integer.toHexString(track.file.hashCode());
    }

    private static long seconds(Catalogue.Track track) {
        return track.duration_ms / 1000;
    }

    /** The file's mean bitrate. */
    private static long kbps(Catalogue.Track track) {
        return track.mp3().length() * 8 / track.duration_ms;
    }

    private static String cover(Catalogue.Track track) {
        return StandInServer.fileUrl(track.cover);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static StandInServer.Response json(Object value) {
        return StandInServer.Response.json(new Gson().toJson(value));
    }
}

/*
 * Stand-in server: the endpoints of the search area (see StandInServer). They stand in for the
 * app's API relaying Last.fm: <domain_app>/api/api.php?method=... answers in the shapes of the
 * app's com.melmeria.model.lastfm models, from the catalogue. Rankings count the catalogue's
 * tracks, as it holds no plays.
 */
package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SearchEndpoints {

    static void register() {
        StandInServer.api("artist.search", r -> artists(r, words(r.param("artist"))));
        // The country parameter is ignored, so every country gets the whole catalogue ranked by
        // track count, whereas Last.fm's geo methods require a country and rank by listening
        // there.
        StandInServer.api("geo.gettopartists", r -> artists(r, null));
        StandInServer.api("track.search", r -> tracks(r, Catalogue.search(String.valueOf(r.param("track")))));
        StandInServer.api("geo.gettoptracks", r -> tracks(r, Catalogue.tracks()));
        StandInServer.api("tag.gettoptags", r -> {
            List<Object> tags = new ArrayList<>();
            for (String genre : ranked(null, "genre"))
                tags.add(map("name", genre));
            return json("tags", map("tag", tags));
        });
        StandInServer.api("tag.gettopartists", r -> {
            List<Object> artists = new ArrayList<>();
            for (String artist : ranked(r.param("tag"), "artist"))
                artists.add(artist(artist));
            return json("topartists", map("artist", artists));
        });
        StandInServer.api("artist.gettopalbums", r -> {
            List<Object> albums = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Catalogue.Track track : Catalogue.tracks())
                if (same(track.artist, r.param("artist")) && !names.contains(track.album)) {
                    names.add(track.album);
                    albums.add(map("name", track.album, "mbid", "", "url", "", "image", image(track)));
                }
            return json("topalbums", map("album", albums));
        });
        StandInServer.api("album.getinfo", r -> {
            List<Catalogue.Track> found = new ArrayList<>();
            for (Catalogue.Track track : Catalogue.tracks())
                if (same(track.artist, r.param("artist")) && same(track.album, r.param("album")))
                    found.add(track);
            found.sort((a, b) -> a.track - b.track);
            List<Object> tracks = new ArrayList<>();
            for (Catalogue.Track track : found)
                tracks.add(map("name", track.title, "duration", "" + track.duration_ms / 1000));
            return json("album", map("tracks", map("track", tracks)));
        });
    }

    /** The artists with the most tracks first; with words, only those whose name holds every word. */
    private static StandInServer.Response artists(StandInServer.Request r, String[] words) {
        List<Object> artists = new ArrayList<>();
        for (String artist : ranked(null, "artist"))
            if (words == null || (words.length > 0 && containsAll(artist, words)))
                artists.add(artist(artist));
        return json("topartists", map("artist", limit(r, artists)));
    }

    private static StandInServer.Response tracks(StandInServer.Request r, List<Catalogue.Track> found) {
        List<Object> tracks = new ArrayList<>();
        for (Catalogue.Track track : found)
            tracks.add(map("name", track.title, "url", "", "artist", map("name", track.artist, "mbid", "", "url", ""), "image", image(track)));
        return json("tracks", map("track", limit(r, tracks)));
    }

    /** Values of the field ("artist" or "genre"), most tracks first; with a genre, of its tracks only. */
    private static List<String> ranked(String genre, String field) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Catalogue.Track track : Catalogue.tracks())
            if (genre == null || same(track.genre, genre))
                counts.merge(field.equals("genre") ? track.genre : track.artist, 1, Integer::sum);
        List<String> values = new ArrayList<>(counts.keySet());
        values.sort((a, b) -> counts.get(b) - counts.get(a));
        return values;
    }

    private static Map<String, Object> artist(String name) {
        for (Catalogue.Track track : Catalogue.tracks())
            if (track.artist.equals(name))
                return map("name", name, "mbid", "", "url", "", "image", image(track));
        return null;
    }

    private static List<Object> image(Catalogue.Track track) {
        return Collections.singletonList(map("#text", StandInServer.fileUrl(track.cover), "size", "extralarge"));
    }

    private static String[] words(String query) {
        String normalized = Catalogue.normalize(query).trim();
        return normalized.isEmpty() ? new String[0] : normalized.split("\\s+");
    }

    private static boolean containsAll(String text, String[] words) {
        for (String word : words)
            if (!Catalogue.normalize(text).contains(word))
                return false;
        return true;
    }

    private static boolean same(String a, String b) {
        return b != null && Catalogue.normalize(a).equals(Catalogue.normalize(b));
    }

    private static List<Object> limit(StandInServer.Request r, List<Object> items) {
        String limit = r.param("limit");
        // Only limit is read and page is ignored, so every page repeats the first items, whereas
        // Last.fm's page parameter moves on through the results.
        return limit == null ? items : items.subList(0, Math.min(items.size(), Integer.parseInt(limit)));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static StandInServer.Response json(String root, Object value) {
        return StandInServer.Response.json(new Gson().toJson(map(root, value)));
    }
}

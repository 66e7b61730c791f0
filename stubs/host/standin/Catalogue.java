/* Stand-in data: the catalogue of a few short tracks (stubs/data) that the stand-in media store and server serve. */
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class Catalogue {
    public static final File DATA = new File(System.getProperty("user.dir"), "stubs/data");

    public static class Track {
        public long id;
        public String title;
        public String artist;
        public String album;
        public String year;
        public String genre;
        public int track;
        public String file;
        public String cover;
        public long duration_ms;
        public String video_id;
        public String lyrics;

        public File mp3() {
            return new File(DATA, file);
        }

        public File coverFile() {
            return new File(DATA, cover);
        }
    }

    private List<Track> tracks = new ArrayList<>();
    private static Catalogue instance;

    public static synchronized List<Track> tracks() {
        if (instance == null) {
            try (Reader reader = new FileReader(new File(DATA, "catalogue.json"))) {
                instance = new Gson().fromJson(reader, Catalogue.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance.tracks;
    }

    public static Track byVideoId(String videoId) {
        for (Track track : tracks())
            if (track.video_id.equals(videoId))
                return track;
        return null;
    }

    /** Tracks whose title, artist or album contains every word of the query, ignoring case and accents. */
    public static List<Track> search(String query) {
        List<Track> found = new ArrayList<>();
        String[] words = normalize(query).trim().split("\\s+");
        for (Track track : tracks()) {
            String text = normalize(track.title + " " + track.artist + " " + track.album);
            boolean all = !normalize(query).trim().isEmpty();
            for (String word : words)
                all &= text.contains(word);
            if (all)
                found.add(track);
        }
        return found;
    }

    public static String normalize(String text) {
        return java.text.Normalizer.normalize(String.valueOf(text), java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase();
    }
}

/*
 * Stand-in server: the endpoints of the recognition area (see StandInServer). It stands in for the
 * song recognition service: <domain_app>/api/api.php?method=recognize with the form field "code"
 * (echoprint.Codegen's code of what the microphone heard) answers with the catalogue
 * track whose code matches, as a RecognitionResult ({"TrackName", "ArtistName", "AlbumName",
 * "AlbumImageUrl"}), or {} when none does. Covers come from the recognition service's image host
 * (COVER_HOST, in stubs/hosts), as the app expects of recognised songs.
 */
package standin;

import com.google.gson.JsonObject;

import echoprint.Codegen;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class RecognitionEndpoints {

    static final String COVER_HOST = "static.midomi.com";
    /** Fewest frames (93 ms each) that must line up with a track for a match. */
    private static final int MIN_FRAMES = 5;
    private static final Map<Long, Map<Integer, int[]>> codes = new HashMap<>();

    static void register() {
        StandInServer.api("recognize", request -> {
            Map<Integer, int[]> heard = parse(request.param("code"));
            Catalogue.Track best = null;
            int bestFrames = 0;
            for (Catalogue.Track track : Catalogue.tracks()) {
                int frames = alignedFrames(heard, code(track));
                if (frames >= MIN_FRAMES && frames * 2 >= Math.min(heard.size(), code(track).size()) && frames > bestFrames) {
                    best = track;
                    bestFrames = frames;
                }
            }
            JsonObject result = new JsonObject();
            if (best != null) {
                result.addProperty("TrackName", best.title);
                result.addProperty("ArtistName", best.artist);
                result.addProperty("AlbumName", best.album);
                result.addProperty("AlbumImageUrl", "http://" + COVER_HOST + "/" + best.cover);
            }
            return StandInServer.Response.json(result.toString());
        });
        StandInServer.route(COVER_HOST, "/media/", request -> StandInServer.file(request.path.substring(1)));
    }

    /**
     * How many frames of the heard code share at least two peaks (within a bin) with the track's
     * frame at the best shift of one against the other.
     */
    private static int alignedFrames(Map<Integer, int[]> heard, Map<Integer, int[]> track) {
        Map<Integer, Integer> votes = new HashMap<>();
        int best = 0;
        for (Map.Entry<Integer, int[]> frame : heard.entrySet())
            for (Map.Entry<Integer, int[]> trackFrame : track.entrySet())
                if (sharedPeaks(frame.getValue(), trackFrame.getValue()) >= 2)
                    best = Math.max(best, votes.merge(frame.getKey() - trackFrame.getKey(), 1, Integer::sum));
        return best;
    }

    private static int sharedPeaks(int[] peaks, int[] others) {
        int shared = 0;
        for (int peak : peaks)
            for (int other : others)
                if (Math.abs(peak - other) <= 1) {
                    shared++;
                    break;
                }
        return shared;
    }

    private static synchronized Map<Integer, int[]> code(Catalogue.Track track) throws IOException {
        if (!codes.containsKey(track.id)) {
            short[] pcm = pcm(track);
            codes.put(track.id, parse(new Codegen().generate(pcm, pcm.length)));
        }
        return codes.get(track.id);
    }

    /** Frame to peak bins, from a code of "frame:bin,bin,bin" entries. */
    private static Map<Integer, int[]> parse(String code) {
        Map<Integer, int[]> frames = new HashMap<>();
        for (String entry : String.valueOf(code).trim().split("\\s+")) {
            String[] parts = entry.split("[:,]");
            int[] peaks = new int[parts.length - 1];
            for (int i = 1; i < parts.length; i++)
                peaks[i - 1] = Integer.parseInt(parts[i]);
            if (parts.length > 1)
                frames.put(Integer.valueOf(parts[0]), peaks);
        }
        return frames;
    }

    /** The track's audio: its WAV copy in stubs/data (mono, 16 bit, 11025 Hz, made with sox from the MP3). */
    public static short[] pcm(Catalogue.Track track) throws IOException {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(Catalogue.DATA, track.file.replace(".mp3", ".wav")))) {
            byte[] bytes = new byte[(int) in.getFrameLength() * 2];
            new DataInputStream(in).readFully(bytes);
            short[] samples = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return samples;
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }
}

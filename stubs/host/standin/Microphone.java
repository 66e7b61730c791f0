/*
 * The device's microphone in Robolectric (ShadowAudioRecord): each recording hears a catalogue
 * track from its start and then silence, or silence only.
 */
package standin;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

public class Microphone {

    /** @param track what the microphone hears, or null for silence */
    public static void hears(Catalogue.Track track) throws IOException {
        final short[] audio = track == null ? new short[0] : RecognitionEndpoints.pcm(track);
        final Map<AudioRecord, int[]> positions = new WeakHashMap<>();
        // Robolectric asks for the source on every read, so each recording's position is kept here.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int[] position;
                synchronized (positions) {
                    position = positions.computeIfAbsent(audioRecord, record -> new int[1]);
                }
                for (int i = 0; i < size; i++, position[0]++)
                    buffer[offset + i] = position[0] < audio.length ? audio[position[0]] : 0;
                return size;
            }
        });
    }
}

/*
 * The device's microphone in Robolectric (ShadowAudioRecord): each recording hears a catalogue
 * track from its start and then silence, or silence only. A read returns once the device's clock
 * (the main looper's, which AppHost.idle moves) has passed the time its samples are heard.
 */
package standin;

import android.media.AudioRecord;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

public class Microphone {

    /** @param track what the microphone hears, or null for silence */
    public static void hears(Catalogue.Track track) throws IOException {
        final short[] audio = track == null ? new short[0] : RecognitionEndpoints.pcm(track);
        // Robolectric asks for the source on every read: each recording's start time and position.
        final Map<AudioRecord, long[]> recordings = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                long[] recording;
                synchronized (recordings) {
                    recording = recordings.computeIfAbsent(audioRecord, record -> new long[]{SystemClock.uptimeMillis(), 0});
                }
                while ((SystemClock.uptimeMillis() - recording[0]) * audioRecord.getSampleRate() / 1000 < recording[1] + size)
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return AudioRecord.ERROR;
                    }
                for (int i = 0; i < size; i++, recording[1]++)
                    buffer[offset + i] = recording[1] < audio.length ? audio[(int) recording[1]] : 0;
                return size;
            }
        });
    }
}

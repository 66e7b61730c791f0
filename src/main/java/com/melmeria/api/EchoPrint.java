package com.melmeria.api;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.model.RecognitionResult;
import com.melmeria.utilities.Protocol;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import echoprint.Codegen;

/**
 * Listens through the microphone and identifies the song it hears: the Echoprint code of the
 * recording goes to the recognition service (<domain_app>/api/api.php?method=recognize). Every
 * callback runs on the recording thread, so callers post their view work to the UI thread.
 */
public class EchoPrint {

    private static final int SAMPLE_RATE = 11025;
    /** Samples per read; each read reports one audio level. */
    private static final int READ_SIZE = 1024;
    /** Only the first 20 s of a longer recording are identified. */
    private static final int MAX_SAMPLES = SAMPLE_RATE * 20;

    public interface PrintCallback {
        void onResult(RecognitionResult result);

        void onNoMatch();

        /** @param level RMS of the last read, 0 (silence) to 1 (full scale) */
        void onAudioLevel(float level);

        void onError();
    }

    private PrintCallback callback;
    private volatile boolean recording = false;

    public EchoPrint(PrintCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts recording on a thread of its own, which reports the level of every read until
     * stopRecording, then identifies what it heard.
     */
    public void startRecording() {
        int bufferSize = Math.max(READ_SIZE * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recording = true;
        new Thread() {
            @Override
            public void run() {
                short[] buffer = new short[READ_SIZE];
                short[] samples = new short[MAX_SAMPLES];
                int length = 0;
                int read = 0;
                try {
                    audioRecord.startRecording();
                    while (recording && (read = audioRecord.read(buffer, 0, READ_SIZE)) > 0) {
                        double sum = 0;
                        for (int i = 0; i < read; i++)
                            sum += buffer[i] * buffer[i];
                        callback.onAudioLevel((float) (Math.sqrt(sum / read) / Short.MAX_VALUE));
                        int kept = Math.min(read, MAX_SAMPLES - length);
                        System.arraycopy(buffer, 0, samples, length, kept);
                        length += kept;
                    }
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    // The microphone could not start (not initialised, or busy).
                    read = -1;
                }
                audioRecord.release();
                if (read < 0)
                    callback.onError();
                else
                    identify(new Codegen().generate(samples, length));
            }
        }.start();
    }

    /**
     * Ends the recording; what was heard until now is identified.
     */
    public void stopRecording() {
        recording = false;
    }

    /**
     * Sends the code to the recognition service, which answers with the matching track or with an
     * empty object when nothing matches.
     */
    private void identify(String code) {
        RecognitionResult result;
        try {
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("code", code));
            String url = MusicApplication.getApplication().getString(R.string.domain_app) + "/api/api.php?method=recognize";
            result = new Gson().fromJson(Protocol.readInputStream(Protocol.Post(url, parameters, null, false)), RecognitionResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
            return;
        }
        if (result == null || TextUtils.isEmpty(result.TrackName))
            callback.onNoMatch();
        else
            callback.onResult(result);
    }
}

package com.melmeria.api;

import com.melmeria.model.RecognitionResult;

public class EchoPrint {

    public interface PrintCallback {
        void onResult(RecognitionResult result);

        void onNoMatch();

        void onAudioLevel(float level);

        void onError();
    }

    public EchoPrint(PrintCallback callback) {
    }

    public void startRecording() {
    }

    public void stopRecording() {
    }
}

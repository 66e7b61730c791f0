package com.melmeria.fragments;

public class RecognitionFragment extends SuperFragment {

    public interface OnRecognitionFragmentMessageListener {
        void onResultClicked(String path, String title);

        void onMenuclicked();
    }

    public static RecognitionFragment newInstance(OnRecognitionFragmentMessageListener listener) {
        return new RecognitionFragment();
    }
}

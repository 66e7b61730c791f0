/*
 * Records a sound sample through EchoPrint and shows, in turn, the live audio level, the
 * recognized song or a status message, and the history of past results. The fields mListening,
 * mResult and mMessage hold the screen's state, and paint() rebuilds every view from them, so each
 * change sets these fields first and then calls paint(). EchoPrint's callbacks are posted to the
 * main looper before they touch that state. Taps on the menu button, the result text and history
 * rows are passed on to the listener given to newInstance.
 */
package com.melmeria.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmeria.R;
import com.melmeria.adapters.RecognitionHistoryAdapter;
import com.melmeria.api.EchoPrint;
import com.melmeria.helpers.RecognitionHistoryHelper;
import com.melmeria.model.RecognitionResult;

/**
 * Song recognition: the listen button records through EchoPrint (a second press ends the
 * recording), the level shows while it listens, then the result, which joins the history below.
 * The result and every history row search for their song.
 */
public class RecognitionFragment extends SuperFragment implements EchoPrint.PrintCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Implemented by the host; onResultClicked takes the artist first, so the callers below pass
     * ArtistName before TrackName.
     */
    public interface OnRecognitionFragmentMessageListener {
        /**
         * @param artist the artist of the song
         * @param title the title of the song, searched with its artist
         */
        void onResultClicked(String artist, String title);

        void onMenuclicked();
    }

    /**
     * Set only through newInstance.
     */
    private OnRecognitionFragmentMessageListener mListener;
    /**
     * Built with this fragment as its callback, so the PrintCallback methods below receive the
     * recording's events.
     */
    private EchoPrint mEchoPrint = new EchoPrint(this);
    /** EchoPrint calls back on its recording thread; the views are painted on the UI thread. */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from a start press until onResult, onNoMatch or onError arrives; it decides whether the
     * listen button starts or stops a recording and whether the level bar is visible.
     */
    private boolean mListening = false;
    /** The last result, or null while there is none. */
    private RecognitionResult mResult;
    /** The text under the level, kept so that it shows again when the view is built again. */
    private int mMessage = R.string.recognition_tap_to_listen;

    private ProgressBar mLevel;
    private TextView mResultText;
    private ListView mHistoryList;

    public static RecognitionFragment newInstance(OnRecognitionFragmentMessageListener listener) {
        RecognitionFragment fragment = new RecognitionFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recognition, container, false);
        root.findViewById(R.id.recognitionMenuButton).setOnClickListener(this);
        root.findViewById(R.id.recognitionListenButton).setOnClickListener(this);
        mLevel = (ProgressBar) root.findViewById(R.id.recognitionLevel);
        mResultText = (TextView) root.findViewById(R.id.recognitionResultText);
        mResultText.setOnClickListener(this);
        mHistoryList = (ListView) root.findViewById(R.id.recognitionHistoryList);
        mHistoryList.setOnItemClickListener(this);
        paint();
        return root;
    }

    /**
     * mResult takes precedence over mMessage, so a message shows only while there is no result.
     */
    private void paint() {
        mLevel.setVisibility(mListening ? View.VISIBLE : View.INVISIBLE);
        if (mResult != null)
            mResultText.setText(mResult.TrackName + " - " + mResult.ArtistName);
        else
            mResultText.setText(mMessage);
        // A new adapter is read from the stored history on every paint, so a result just added by
        // onResult appears in the list.
        mHistoryList.setAdapter(new RecognitionHistoryAdapter(RecognitionHistoryHelper.getHistoryResults(mHistoryList.getContext())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recognitionMenuButton:
                mListener.onMenuclicked();
                break;
            case R.id.recognitionListenButton:
                // Stopping leaves mListening true; it is cleared only when EchoPrint reports back
                // through one of the callbacks.
                if (mListening) {
                    mEchoPrint.stopRecording();
                } else {
                    // State is set and painted before recording starts, so the old result is
                    // cleared and the level bar shows at 0 before any callback can arrive.
                    mListening = true;
                    mResult = null;
                    mMessage = R.string.recognition_listening;
                    mLevel.setProgress(0);
                    paint();
                    mEchoPrint.startRecording();
                }
                break;
            case R.id.recognitionResultText:
                // Does nothing until a result exists, including while a new recording is running,
                // because starting one clears mResult.
                if (mResult != null)
                    mListener.onResultClicked(mResult.ArtistName, mResult.TrackName);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecognitionResult result = (RecognitionResult) parent.getItemAtPosition(position);
        mListener.onResultClicked(result.ArtistName, result.TrackName);
    }

    @Override
    public void onResult(final RecognitionResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListening = false;
                mResult = result;
                // Stored before paint() so that the adapter it rebuilds already includes this
                // result.
                RecognitionHistoryHelper.addResultToHistory(mHistoryList.getContext(), result);
                paint();
            }
        });
    }

    @Override
    public void onNoMatch() {
        // mResult was cleared when listening began, so paint() shows this message instead of a
        // result.
        showMessage(R.string.recognition_no_match);
    }

    @Override
    public void onAudioLevel(final float level) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The level is scaled to a progress value: 0.42 gives 42, and the cast truncates,
                // so 0.429 also gives 42.
                mLevel.setProgress((int) (level * 100));
            }
        });
    }

    @Override
    public void onError() {
        showMessage(R.string.recognition_error);
    }

    /**
     * The message is kept in mMessage rather than only set on the view, so it shows again when
     * onCreateView rebuilds the screen.
     */
    private void showMessage(final int message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListening = false;
                mMessage = message;
                paint();
            }
        });
    }
}

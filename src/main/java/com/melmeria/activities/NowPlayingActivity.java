/*
 * Drives the full-screen player for the current playlist item. A view pager shows one page per
 * playlist entry, and the seek bar, transport buttons and play/pause icon follow playback and
 * progress callbacks from the shared PlaylistManager. Listeners are registered in onResume and
 * removed in onDestroy. As progress passes a threshold on a local song, the activity can record a
 * short audio sample through EchoPrint. A match is written to the fragment, the database and the
 * file's tags, and the list-refresh event is posted once the activity is destroyed. For online
 * songs, the next and previous buttons become download and equalizer actions.
 */
package com.melmeria.activities;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.acemusic.player.Animations.FadeAnimation;
import com.welrevan.acemusic.player.Helpers.EqualizerHelper;
import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.adapters.PlaylistPagerAdapter;
import com.melmeria.api.EchoPrint;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.fragments.PlaylistPagerFragment;
import com.melmeria.helpers.TextHelper;
import com.melmeria.model.RecognitionResult;
import com.melmeria.model.SongSearchResults;
import com.melmeria.services.Downloader;
import com.melmeria.utilities.AdsManager;

import es.talleza.updatemanager.UpdateManager;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/**
 * Acts as its own recognition callback, playlist listener and progress listener, so all three
 * streams of events update the same view fields.
 */
public class NowPlayingActivity extends SuperActivity implements EchoPrint.PrintCallback, PlaylistListener<SongHelper>, ProgressListener  {

    private static final int SEEKBAR_STROBE_ANIM_REPEAT = Animation.INFINITE;
    private AlphaAnimation mSeekbarStrobeAnim;

    private Handler mHandler = new Handler();

    private PlaylistManager mPlaylistManager;

    private Animation mFadeInAnimation;

    private RelativeLayout mPlayPauseButtonBackground;

    private ImageButton mPlayPauseButton;
    private ImageButton mNextButton;
    private ImageButton mPreviousButton;
    private ImageButton mShuffleButton;
    private ImageButton mRepeatButton;

    private View loadingSong;

    private SeekBar mSeekbar;

    /**
     * Whether a settled page scroll should switch playback to the item on that page.
     * Set true when the user starts dragging the view pager.
     */
    private boolean USER_SCROLL = true;


    /**
     * Allows one recognition attempt per track; it is cleared on a failed attempt, on skip and on
     * a page change, so the next progress update can try again.
     */
    private Boolean echoPrintFired = false;
    /**
     * True while the seek bar thumb is held, which stops progress updates from moving the bar
     * under the user's finger.
     */
    private boolean userInteracting;
    /**
     * Set once a recognition result is saved, so onDestroy posts the list-refresh event.
     */
    private Boolean needToRefreshList = false;
    /**
     * Playback position in milliseconds that progress must pass before recording starts; each
     * failed attempt multiplies it by 4.
     */
    private int echoPrintStartPosition = Constants.DEFAULT_TIME_TO_START_RECORDING;

    private EchoPrint echoPrint;

    /**
     * Set to true on each item change so the first update with a positive duration sizes the seek
     * bar for the new track.
     */
    private boolean shouldSetDuration = true;

    /**
     * Shared buffer and formatter used to build time strings.
     */
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    private PlaylistPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;

    private RelativeLayout mSeekbarIndicatorLayoutParent;
    private TextView mSeekbarIndicatorText;
    private RelativeLayout mSeekbarIndicatorLayout;

    private EqualizerHelper equalizerHelper;

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss once an hour is reached; any negative input gives
     * the placeholder dashes.
     */
    public static String formatMs(long ms){
        if (ms < 0) {
            return "--:--";
        } else {
            // Each unit is taken modulo the next larger unit, so days are dropped. For example,
            // 3,725,000 ms gives 5 s, 2 min and 1 h, which formats as "1:02:05".
            long seconds = ms % 60000 / 1000;
            long minutes = ms % 3600000 / 60000;
            long hours = ms % 86400000 / 3600000;
            // The formatter appends to the shared builder, so clearing it first keeps text from
            // the previous call out of the result.
            formatBuilder.setLength(0);
            return hours > 0 ? formatter.format(
                    "%d:%02d:%02d", hours, minutes, seconds).toString() : formatter
                    .format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private MusicApplication getApp(){
        return (MusicApplication) getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        mFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top);
        mFadeInAnimation.setDuration(400);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        // Makes the hardware volume keys adjust the music stream while this screen is showing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mViewPager = (ViewPager) findViewById(R.id.nowPlayingPlaylistPager);
        mSeekbarIndicatorLayoutParent = ((RelativeLayout) findViewById(R.id.seekbarIndicatorParent));
        mSeekbarIndicatorLayout = ((RelativeLayout) findViewById(R.id.seekbarIndicator));
        mSeekbarIndicatorText = (TextView) findViewById(R.id.seekbarIndicatorText);

        // The position bubble stays hidden until the user starts dragging the seek bar.
        mSeekbarIndicatorLayoutParent.setVisibility(View.GONE);

        //Apply the theme based background
        mSeekbarIndicatorLayout.setBackgroundResource(UIElementsHelper.getGridViewCardBackground());
        mSeekbarIndicatorText.setTextColor(UIElementsHelper.getThemeBasedTextColor(getActivity()));

        mPlayPauseButtonBackground = (RelativeLayout) findViewById(R.id.playPauseButtonBackground);
        mPlayPauseButton = (ImageButton) findViewById(R.id.playPauseButton);
        loadingSong = findViewById(R.id.loadingSong);
        mNextButton = (ImageButton) findViewById(R.id.nextButton);
        mPreviousButton = (ImageButton) findViewById(R.id.previousButton);
        mShuffleButton = (ImageButton) findViewById(R.id.shuffleButton);
        mRepeatButton = (ImageButton) findViewById(R.id.repeatButton);
        mSeekbar = (SeekBar) findViewById(R.id.nowPlayingSeekBar);

        try {
            // Hides the seek bar thumb; any failure to load the drawable leaves the default thumb
            // in place.
            mSeekbar.setThumb(getResources().getDrawable(R.drawable.transparent_drawable));
        } catch (Exception e) {
            //Do nothing.
        }

        /**
         * Apply theme colors
         */
        mPlayPauseButtonBackground.setBackgroundResource(UIElementsHelper.getShadowedCircle());
        mPlayPauseButton.setImageResource(R.drawable.pause_light);

        // The view id doubles as a record of which icon is showing, so the animation and seek code
        // compare getId() with the drawable id instead of inspecting the image.
        mPlayPauseButton.setId(R.drawable.pause_light);

        mSeekbar.setOnSeekBarChangeListener(new SeekBarChanged());
        mNextButton.setOnClickListener(mOnClickNextListener);
        mPreviousButton.setOnClickListener(mOnClickPreviousListener);
        mPlayPauseButton.setOnClickListener(playPauseClickListener);
        mPlayPauseButtonBackground.setOnClickListener(playPauseClickListener);
        mShuffleButton.setOnClickListener(shuffleButtonClickListener);
        mRepeatButton.setOnClickListener(repeatButtonClickListener);

        // Tints the four secondary buttons grey; the play/pause button keeps its own background.
        mRepeatButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_800));
        mShuffleButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_800));
        mNextButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_800));
        mPreviousButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_800));

        AdsManager.requestBannerForPlayer(this, (ViewGroup) findViewById(R.id.adLayout));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The manager is fetched again on each resume, and the listeners registered here stay
        // until onDestroy.
        mPlaylistManager = MusicApplication.getPlaylistManager();
        mPlaylistManager.registerPlaylistListener(this);
        mPlaylistManager.registerProgressListener(this);

        // Builds the pager only on the first resume, because initViewPager returns early once the
        // adapter exists.
        initViewPager();

        try {
            // The equalizer is attached once, using the player's audio session id, and only while
            // the preference (default true) enables it.
            if (equalizerHelper == null && Preferences.readSharedPreference(getActivity(),"enable_equalizer", true)) {
                equalizerHelper = new EqualizerHelper(this, mPlaylistManager.getAudioPlayer().getAudioSessionId());
                mPlaylistManager.setEqualizerHelper(equalizerHelper);
            }

            // Any failure in the equalizer setup or the update check is printed and does not stop
            // the screen.
            UpdateManager.getInstance(this).checkForUpdates(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Posting the event lets other screens reload the song list after recognition changed its
        // metadata.
        if (needToRefreshList)
            EventBus.getDefault().post("REFRESH_LIST");

        mPlaylistManager.unRegisterPlaylistListener(this);
        mPlaylistManager.unRegisterProgressListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are always stored as true, whatever route opened the activity.
        outState.putBoolean("CALLED_FROM_FOOTER", true);
        outState.putBoolean("CALLED_FROM_NOTIF", true);
    }

    /**
     * Posted 12 seconds after recording starts, to end the sample; errors from stopping are
     * ignored.
     */
    private Runnable mStopRecognition = new Runnable() {
        @Override
        public void run() {
            try {
                echoPrint.stopRecording();
            } catch (Exception e) {
                //Do nothing.
            }
        }
    };

    /**
     * Handles a recognition match. The UI and database updates run on the main thread, while the
     * tag rewrite runs on the calling thread. The track's file gets a fresh ID3v2.3 tag with the
     * matched title, artist and album, plus cover art when a URL is given. Any exception is
     * printed and the rest of the work is skipped.
     */
    @Override
    public void onResult(final RecognitionResult result) {
        try {
            // The old art path is captured before the tag is rewritten, so the previous image file
            // can be deleted afterwards.
            final String filePath = mPlaylistManager.getCurrentItem().getAlbumArtPath();
            needToRefreshList = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the match has no image URL, the page and database keep the current
                    // album art path.
                    getCurrentVisibleFragment().paintAgain(result.TrackName, result.ArtistName, result.AlbumName, (!TextUtils.isEmpty(result.AlbumImageUrl) ? result.AlbumImageUrl :  mPlaylistManager.getCurrentItem().getAlbumArtPath()));
                    getApp().getDBAccessHelper().setSongDataForMagicResult(getActivity(), mPlaylistManager.getCurrentItem().getId(), result.TrackName, result.ArtistName, result.AlbumName, (!TextUtils.isEmpty(result.AlbumImageUrl) ? result.AlbumImageUrl :  mPlaylistManager.getCurrentItem().getAlbumArtPath()));

                }
            });

            // The match ends the attempt early, so the pending stop is cancelled and the threshold
            // goes back to its default.
            mHandler.removeCallbacks(mStopRecognition);
            echoPrintStartPosition = Constants.DEFAULT_TIME_TO_START_RECORDING;
            TagOptionSingleton.getInstance().setAndroid(true);
            AudioFile f = AudioFileIO.read(new File(mPlaylistManager.getCurrentItem().getFilePath()));
            // Replaces any existing tag instead of editing it, so other fields from the old tag
            // are not kept.
            f.setTag(new ID3v23Tag());
            Tag tag = f.getTag();
            tag.setField(FieldKey.TITLE, result.TrackName);
            tag.setField(FieldKey.ARTIST, result.ArtistName);
            tag.setField(FieldKey.ALBUM, result.AlbumName);
            if (!TextUtils.isEmpty(result.AlbumImageUrl)) {
                Artwork cover = ArtworkFactory.createLinkedArtworkFromURL(result.AlbumImageUrl);
                Boolean deleteCover = false;
                // Both setField and addField are tried, each with its exceptions ignored; the old
                // image is deleted if either call succeeds.
                try {
                    tag.setField(cover);
                    deleteCover = true;
                } catch (Exception e) {}

                try {
                    tag.addField(cover);
                    deleteCover = true;
                } catch (Exception e) {}

                if (deleteCover) {
                    File tempImageFile = new File(filePath);
                    if (tempImageFile.exists())
                        tempImageFile.delete();
                }
            }
            // Writes the new tag to the audio file, then refreshes the notification so it shows
            // the new metadata.
            f.commit();
            mPlaylistManager.updateNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No match: the threshold is raised and the fired flag is cleared, so a later progress update
     * records again further into the track.
     */
    @Override
    public void onNoMatch() {
        mHandler.removeCallbacks(mStopRecognition);
        // After two failures in a row, recording waits until 16 times the default start position.
        echoPrintStartPosition = echoPrintStartPosition * 4;
        echoPrintFired = false;
    }

    @Override
    public void onAudioLevel(float v) {
    }

    /**
     * Handles a failed attempt the same way as a miss: the threshold grows fourfold and a retry is
     * allowed.
     */
    @Override
    public void onError() {
        mHandler.removeCallbacks(mStopRecognition);
        echoPrintStartPosition = echoPrintStartPosition * 4;
        echoPrintFired = false;
    }

    /**
     * Turns seek bar drags into seeks. The target is buffered during the drag and sent once on
     * release, and the drag also controls the position bubble.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {

        /**
         * Holds the latest dragged position, with -1 meaning no drag in progress.
         */
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // A user drag only updates the buffered target and the bubble text; playback is
                // not moved until release.
                if (fromUser) {
                    seekPosition = progress;
                    mSeekbarIndicatorText.setText(formatMs(progress));
                } else {
                    // On programmatic updates, puts the pause icon back if playback is running
                    // while the button still shows the play icon.
                    if (mPlaylistManager.getCurrentPlaybackState() == PlaylistServiceCore.PlaybackState.PLAYING &&
                            mPlayPauseButton.getId() != R.drawable.pause_light) {
                        mPlayPauseButton.setImageResource(R.drawable.pause_light);
                        mPlayPauseButton.setId(R.drawable.pause_light);
                    }
                }
            } catch (Exception e) {
                //Do nothing.
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // Setting this first stops onProgressUpdated from animating the bar while the user
            // holds it.
            userInteracting = true;
            seekPosition = seekBar.getProgress();
            mPlaylistManager.invokeSeekStarted();
            // Cancels a pending fade from an earlier drag, so the bubble does not vanish mid-drag.
            mHandler.removeCallbacks(fadeOutSeekbarIndicator);
            mSeekbarIndicatorLayoutParent.setVisibility(View.VISIBLE);
            mSeekbarIndicatorLayout.setAlpha(0.8f);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            userInteracting = false;
            // Sends the final dragged position to the manager, then clears the buffer and fades
            // the bubble out after one second.
            mPlaylistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
            mHandler.postDelayed(fadeOutSeekbarIndicator, 1000);
        }

    }

    /**
     * Fades the bubble from 0.9 to fully transparent over 300 ms.
     */
    private Runnable fadeOutSeekbarIndicator = new Runnable() {

        @Override
        public void run() {
            FadeAnimation fade = new FadeAnimation(mSeekbarIndicatorLayoutParent, 300, 0.9f, 0.0f, null);
            fade.animate();
        }
    };

    /**
     * Resets duration sizing for the new track, enables skip buttons by availability and moves the
     * pager to the new item.
     */
    @Override
    public boolean onPlaylistItemChanged(@Nullable SongHelper currentItem, boolean hasNext, boolean hasPrevious) {
        shouldSetDuration = true;

        mNextButton.setEnabled(hasNext);

        mPreviousButton.setEnabled(hasPrevious);

        // Passing true re-arms USER_SCROLL; onPageScrolled still does nothing here because the
        // page now equals the manager's current position.
        scrollViewPager(mPlaylistManager.getCurrentPosition(), true, true);

        return true;
    }

    /**
     * Maps playback states to UI: stop closes the screen, loading states strobe the seek bar, and
     * play or pause swap the button icon.
     */
    @Override
    public boolean onPlaybackStateChanged(@NonNull PlaylistServiceCore.PlaybackState playbackState) {
        switch (playbackState) {
            case STOPPED:
                // Clears the playlist before closing, so a stopped session does not leave a stale
                // queue behind.
                MusicApplication.getPlaybackKickstarter().cleanPlaylist();
                finish();
                break;
            case RETRIEVING:
            case PREPARING:
            case SEEKING:
                // For online songs, a spinner replaces the play/pause button until playback
                // starts.
                if (mPlaylistManager.getCurrentItem().isOnlineSong()) {
                    loadingSong.setVisibility(View.VISIBLE);
                    mPlayPauseButton.setVisibility(View.GONE);
                }
                initSeekbarStrobeEffect();
                break;
            case PLAYING:
                // Applies the equalizer settings each time playback starts, then shows the button
                // and settles the seek bar.
                mPlaylistManager.applyMediaPlayerEQ();
                loadingSong.setVisibility(View.GONE);
                mPlayPauseButton.setVisibility(View.VISIBLE);
                animatePlayToPause();
                stopSeekbarStrobeEffect();
                break;
            case PAUSED:
                loadingSong.setVisibility(View.GONE);
                mPlayPauseButton.setVisibility(View.VISIBLE);
                animatePauseToPlay();
                // A paused track strobes the seek bar the same way a loading one does.
                initSeekbarStrobeEffect();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Called with each progress tick. It sizes the bar once per track, creates the recognizer
     * lazily, follows playback unless the user is dragging, and starts recognition when its
     * conditions are met.
     */
    @Override
    public boolean onProgressUpdated(@NonNull MediaProgress mediaProgress) {
        try {
            // A zero or negative duration is skipped until a later tick reports the real length.
            if (shouldSetDuration && mediaProgress.getDuration() > 0) {
                shouldSetDuration = false;
                setDuration(mediaProgress.getDuration());
                mSeekbar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.holo_red_light), PorterDuff.Mode.SRC_IN);
            }

            // The recognizer is only created while the app setting enables recognition.
            if (getApp().isMagicRecognitionEnabled() && echoPrint == null)
                echoPrint = new EchoPrint(this);

            if (!userInteracting) {
                smoothScrollSeekbar((int) mediaProgress.getPosition());
                mSeekbarIndicatorText.setText(formatMs(mediaProgress.getPosition()));

                if (!mPlaylistManager.getCurrentItem().isOnlineSong() && getApp().isMagicRecognitionEnabled() && echoPrint != null) {
                    // Recording starts only when the position is past the threshold and no attempt
                    // is running for this track.
                    boolean dataReady = ((mediaProgress.getPosition() > echoPrintStartPosition) & (echoPrintFired == false));

                    if (dataReady) {

                        // Art paths containing a fixed host string mark the track as done without
                        // recording.
                        if (!mPlaylistManager.getCurrentItem().getAlbumArtPath().contains("midomi.com"))  {
                            echoPrintFired = true;
                            echoPrint.startRecording();
                            // Caps the sample at 12 seconds unless a result, miss or error cancels
                            // the stop first.
                            mHandler.postDelayed(mStopRecognition, 12000);
                        } else {
                            echoPrintFired = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets the length of the media that is currently being played in milliseconds.
     * @param mediaLength The length of the media in milliseconds.
     */
    private void setDuration(long mediaLength){
        // The bar's maximum is the duration in milliseconds, matching the millisecond positions
        // passed to smoothScrollSeekbar.
        mSeekbar.setMax((int)mediaLength);

        mSeekbarIndicatorText.setText(formatMs(mediaLength));
    }

    /**
     * Looks up the fragment for the pager's current index in the adapter's page map.
     */
    private PlaylistPagerFragment getCurrentVisibleFragment(){
        return (PlaylistPagerFragment) mViewPagerAdapter.getmPageReferenceMap().get(mViewPager.getCurrentItem());
    }

    /**
     * Skips to the previous song, or opens the equalizer for online songs.
     */
    private View.OnClickListener mOnClickPreviousListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Local songs skip back and re-allow recognition; online songs open the equalizer
            // instead.
            if (!mPlaylistManager.getCurrentItem().isOnlineSong()) {
                mPlaylistManager.invokePrevious();
                echoPrintFired = false;
            } else {
                getCurrentVisibleFragment().startEqualizer();
            }
        }

    };

    /**
     * Skips to the next song, or enqueues a download for online songs.
     */
    private View.OnClickListener mOnClickNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mPlaylistManager.getCurrentItem().isOnlineSong()) {
                mPlaylistManager.invokeNext();
                echoPrintFired = false;
            } else {
                // For online songs, the next button queues a download built from the current
                // item's URL, title, art and artist, and shows a toast.
                String audioUrl = mPlaylistManager.getCurrentItem().getFilePath();
                String title = mPlaylistManager.getCurrentItem().getTitle();
                String thumbnail = mPlaylistManager.getCurrentItem().getAlbumArtPath();
                String artist = mPlaylistManager.getCurrentItem().getArtist();
                Toast.makeText(view.getContext(), TextHelper.getTextForStartDownloadSong(view.getContext()), Toast.LENGTH_SHORT).show();
                Downloader.enqueueDownload(view.getContext(), SongSearchResults.getFromData(title, artist, thumbnail, audioUrl), audioUrl);
            }
        }

    };

    /**
     * Opens the current track through the fragment's viewInYoutube, matching the icon set in
     * handleControlButtonsForOnlineSong.
     */
    private View.OnClickListener repeatButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getCurrentVisibleFragment().viewInYoutube();
        }
    };

    /**
     * Asks the current fragment for lyrics, matching the lyrics icon on this button.
     */
    private View.OnClickListener shuffleButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getCurrentVisibleFragment().getLyrics(null);
        }
    };


    /**
     * Both the button and its circular background toggle play and pause.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mPlaylistManager.invokePausePlay();
		}
	};

    /**
     * Handles the scrolling when the user swipes the ViewPager.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            /**
             * Switches playback once the pager has settled on a different item.
             */
            if(positionOffset == 0 && position != mPlaylistManager.getCurrentPosition() && USER_SCROLL){
                // Resets the bar and re-allows recognition before starting the newly shown item
                // from position 0.
                smoothScrollSeekbar(0);
                echoPrintFired = false;
                mPlaylistManager.setCurrentPosition(position);
                mPlaylistManager.play(0, false);
            }
        }

        @Override
        public void onPageSelected(int position) {}

        @Override
        public void onPageScrollStateChanged(int state) {
            if(state == ViewPager.SCROLL_STATE_DRAGGING){
                USER_SCROLL = true;

            }
        }

    };

    /**
     * Scrolls the view pager to the item at the specified index.
     * @param position Index of item to select.
     */
    private void scrollViewPager(int position, boolean shouldSmoothScroll, boolean shouldCallOnPageScrolled) {
        // Storing the flag before moving lets the caller decide whether the page change may
        // restart playback.
        USER_SCROLL = shouldCallOnPageScrolled;

        mViewPager.setCurrentItem(position, shouldSmoothScroll);
    }

    private void initViewPager(){
        try {
            // The adapter doubles as a marker that setup has already run, so repeated resumes do
            // not add a second page listener.
            if (mViewPagerAdapter == null) {
                mViewPagerAdapter = new PlaylistPagerAdapter(mPlaylistManager, getSupportFragmentManager());
                mViewPager.setAdapter(mViewPagerAdapter);
                // The starting page is selected without animation, and only then is the offscreen
                // limit raised to keep three pages on each side.
                mViewPager.setOffscreenPageLimit(0);
                mViewPager.addOnPageChangeListener(mPageChangeListener);
                mViewPager.setCurrentItem(mPlaylistManager.getCurrentPosition(), false);
                mViewPager.setOffscreenPageLimit(3);
                handleControlButtonsForOnlineSong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the next and previous icons to download and equalizer for an online item. The lyrics
     * and video icons are always set.
     */
    private void handleControlButtonsForOnlineSong() {
        if (mPlaylistManager != null &&  mPlaylistManager.getCurrentItem() != null && mPlaylistManager.getCurrentItem().isOnlineSong()) {
            loadingSong.setVisibility(View.VISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);

            mNextButton.setImageResource(R.drawable.ic_file_download);
            mPreviousButton.setImageResource(R.drawable.ic_equalizer_control);
        }
        mShuffleButton.setImageResource(R.drawable.ic_lyrics);
        mRepeatButton.setImageResource(R.drawable.ic_youtube_play);
    }

    /**
     * Handles the UI for play -> pause transition.
     */
    private void animatePlayToPause() {
        // Runs only while the id records the play icon, so a repeated PLAYING state does not
        // restart the animation.
        if (mPlayPauseButton.getId() == R.drawable.play_light) {

            /**
             * Generate Scale animations for the play/pause button.
             */
            ScaleAnimation scaleAnimOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, mPlayPauseButton.getWidth()/2, mPlayPauseButton.getHeight()/2);
            scaleAnimOut.setDuration(150);
            scaleAnimOut.setInterpolator(new AccelerateInterpolator());

            ScaleAnimation scaleAnimIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, mPlayPauseButton.getWidth()/2, mPlayPauseButton.getHeight()/2);
            scaleAnimIn.setDuration(150);
            scaleAnimIn.setInterpolator(new DecelerateInterpolator());

            /**
             * Set the scale in animation to activate when the scale out animation finishes.
             */
            scaleAnimOut.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The icon changes at the midpoint, when the button is scaled to zero, so the
                    // swap is hidden.
                    mPlayPauseButton.setImageResource(R.drawable.pause_light);
                    mPlayPauseButton.setPadding(0, 0, 0, 0);
                    mPlayPauseButton.startAnimation(scaleAnimIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            /**
             * Resets the scale of the play/pause button to 1.0 in both X and Y directions once
             * the scale in animation finishes, and marks the button as showing the pause icon.
             */
            scaleAnimIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resetting the scale and updating the id at the end leaves the button ready
                    // for the reverse transition.
                    mPlayPauseButton.setScaleX(1.0f);
                    mPlayPauseButton.setScaleY(1.0f);
                    mPlayPauseButton.setId(R.drawable.pause_light);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            mPlayPauseButton.startAnimation(scaleAnimOut);
        }
    }

    /**
     * Handles the UI for pause -> play transition.
     */
    private void animatePauseToPlay() {
        if (mPlayPauseButton.getId() == R.drawable.pause_light) {

            /**
             * Generate Scale animations for the play/pause button.
             */
            ScaleAnimation scaleAnimOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, mPlayPauseButton.getWidth()/2, mPlayPauseButton.getHeight()/2);
            scaleAnimOut.setDuration(150);
            scaleAnimOut.setInterpolator(new AccelerateInterpolator());

            ScaleAnimation scaleAnimIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, mPlayPauseButton.getWidth()/2, mPlayPauseButton.getHeight()/2);
            scaleAnimIn.setDuration(150);
            scaleAnimIn.setInterpolator(new DecelerateInterpolator());

            /**
             * Set the scale in animation to activate when the scale out animation finishes.
             */
            scaleAnimOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPlayPauseButton.setImageResource(R.drawable.play_light);
                    // The play icon gets a negative right padding, while the pause icon uses zero
                    // padding.
                    mPlayPauseButton.setPadding(0, 0, -5, 0);
                    mPlayPauseButton.startAnimation(scaleAnimIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            /**
             * Resets the scale of the play/pause button to 1.0 in both X and Y directions once
             * the scale in animation finishes, and marks the button as showing the play icon.
             */
            scaleAnimIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPlayPauseButton.setScaleX(1.0f);
                    mPlayPauseButton.setScaleY(1.0f);
                    mPlayPauseButton.setId(R.drawable.play_light);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            mPlayPauseButton.startAnimation(scaleAnimOut);
        }
    }

    /**
     * Smoothly animates the progress on the seekbar.
     * @param position Position which the seekbar progress should be updated to.
     */
    private void smoothScrollSeekbar(int position){
        // Animates the "progress" property over 200 ms, so small jumps between ticks look smooth.
        ObjectAnimator anim = ObjectAnimator.ofInt(mSeekbar, "progress", position);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    private void initSeekbarStrobeEffect() {
        // Fades the bar from opaque to transparent and back every 700 ms until another animation
        // replaces it.
        mSeekbarStrobeAnim = new AlphaAnimation(1.0f, 0.0f);
        mSeekbarStrobeAnim.setRepeatCount(SEEKBAR_STROBE_ANIM_REPEAT);
        mSeekbarStrobeAnim.setDuration(700);
        mSeekbarStrobeAnim.setRepeatMode(Animation.REVERSE);
        mSeekbar.startAnimation(mSeekbarStrobeAnim);
    }

    private void stopSeekbarStrobeEffect() {
        // Replaces the endless strobe with a single 700 ms animation that ends fully opaque.
        mSeekbarStrobeAnim = new AlphaAnimation(mSeekbar.getAlpha(), 1.0f);
        mSeekbarStrobeAnim.setDuration(700);
        mSeekbar.startAnimation(mSeekbarStrobeAnim);
    }


}

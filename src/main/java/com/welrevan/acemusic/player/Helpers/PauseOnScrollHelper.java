package com.welrevan.acemusic.player.Helpers;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Pauses image loading while the list is dragged (pauseOnScroll) or flung (pauseOnFling) and
 * resumes it once the list rests. Images load through Glide, so the image loader passed in is
 * not used.
 */
public class PauseOnScrollHelper implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollHelper(Object imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        RequestManager glide = Glide.with(view.getContext());
        if (scrollState == SCROLL_STATE_IDLE)
            glide.resumeRequests();
        else if (scrollState == SCROLL_STATE_TOUCH_SCROLL ? pauseOnScroll : pauseOnFling)
            glide.pauseRequests();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

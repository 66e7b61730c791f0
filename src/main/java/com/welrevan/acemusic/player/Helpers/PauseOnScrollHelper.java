package com.welrevan.acemusic.player.Helpers;

import android.widget.AbsListView;

public class PauseOnScrollHelper implements AbsListView.OnScrollListener {

    public PauseOnScrollHelper(Object imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Supplies a ViewPager with one PlaylistPagerFragment per playlist held by PlaylistManager, and
 * records by position each fragment it creates. getItem builds a page and records it, while
 * destroyItem drops that record. Through getmPageReferenceMap, callers can reach pages that are
 * currently alive.
 */
package com.melmeria.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.melmeria.core.PlaylistManager;
import com.melmeria.fragments.PlaylistPagerFragment;

import java.util.HashMap;

public class PlaylistPagerAdapter extends FragmentStatePagerAdapter {

    private PlaylistManager playlistManager;
    /**
     * Keyed by page position; an entry is added in getItem and removed in destroyItem.
     */
    private HashMap<Integer, PlaylistPagerFragment> mPageReferenceMap = new HashMap<Integer, PlaylistPagerFragment>();

    public PlaylistPagerAdapter(PlaylistManager playlistManager, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.playlistManager = playlistManager;
    }

    public HashMap<Integer, PlaylistPagerFragment> getmPageReferenceMap() {
        return mPageReferenceMap;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public Fragment getItem(int position) {
        PlaylistPagerFragment fragment = PlaylistPagerFragment.getInstance(playlistManager.getItem(position), position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Any exception from the manager is treated as having no playlists, giving an empty pager
        // instead of a crash.
        try {
            return playlistManager.getItemCount();
        } catch (Exception ignored) {
            return 0;
        }
    }

}

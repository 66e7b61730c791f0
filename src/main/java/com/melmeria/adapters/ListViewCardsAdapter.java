/*
 * Binds a list of SongHelper rows into ListView items for several fragments. The fragment id
 * chosen at construction decides the layout tweaks and the subtitle text. getView inflates
 * list_view_item only when no recycled view is given, and caches its child views in a
 * ListViewHolder. On every bind it then writes the title, artist, duration and a circular artwork
 * thumbnail. Each row's overflow button carries its current position as a string tag, which the
 * shared click listener parses and forwards to the ListViewFragmentListener given at construction.
 */
package com.melmeria.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.welrevan.acemusic.player.ImageTransformers.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talleza.utilities.Logs;
import com.melmeria.R;
import com.melmeria.core.Constants;
import com.melmeria.interfaces.ListViewFragmentListener;

import java.util.ArrayList;

public class ListViewCardsAdapter extends BaseAdapter {

    /**
     * Backing rows, held by the same reference the caller passed in; null is allowed and counts as
     * empty.
     */
    private ArrayList<SongHelper> adapterElements;
    /**
     * Fixed for the adapter's whole life, so the per-fragment choices made in getView stay
     * consistent across recycled rows.
     */
    private int fragmentId;
    private ListViewFragmentListener listener;

    public ListViewCardsAdapter(int fragmentId, ArrayList<SongHelper> adapterElements, ListViewFragmentListener listener) {
        Logs.verbose("AdapterNew", "NEW ADAPTER");
        this.fragmentId	= fragmentId;
        this.adapterElements = adapterElements;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report 0, so the list asks for no rows while the backing list
        // is null.
        return (adapterElements == null || adapterElements.size() <= 0) ? 0 : adapterElements.size();
    }

    @Override
    public SongHelper getItem(int i) {
        return adapterElements.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the row slot rather than the song in it.
        return i;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {

        SongHelper temp = getItem(position);
        ListViewHolder holder;

        // Only a freshly inflated view does the lookups, colouring and listener wiring; a recycled
        // view reuses the holder stored in its tag.
        if (itemView == null) {
            LayoutInflater myInflater	= LayoutInflater.from(viewGroup.getContext());
            itemView = myInflater.inflate(R.layout.list_view_item, viewGroup, false);

            holder = new ListViewHolder();
            holder.leftImage = (ImageView) itemView.findViewById(R.id.listViewLeftIcon);
            holder.playlists_flipped_handle = (ImageView) itemView.findViewById(R.id.playlists_flipped_handle);
            holder.titleText = (TextView) itemView.findViewById(R.id.listViewTitleText);
            holder.subText = (TextView) itemView.findViewById(R.id.listViewSubText);
            holder.rightSubText = (TextView) itemView.findViewById(R.id.listViewRightSubText);
            holder.overflowIcon = (ImageButton) itemView.findViewById(R.id.listViewOverflow);

            // Playlist rows centre the title vertically; setting the rule once at inflate is
            // enough because the fragment id never changes for this adapter.
            if(fragmentId == Constants.PLAYLISTS_FRAGMENT) {
                RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
                lay.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.titleText.setLayoutParams(lay);
            }

            holder.titleText.setTextColor(UIElementsHelper.getThemeBasedTextColor(viewGroup.getContext()));
            holder.subText.setTextColor(UIElementsHelper.getSmallTextColor(viewGroup.getContext()));
            holder.rightSubText.setTextColor(UIElementsHelper.getSmallTextColor(viewGroup.getContext()));
            // A focusable button inside a ListView row would take the row's clicks, so focus is
            // turned off to keep item clicks on the row working.
            holder.overflowIcon.setFocusable(false);
            holder.overflowIcon.setFocusableInTouchMode(false);
            holder.overflowIcon.setOnClickListener(overflowClickListener);

            itemView.setTag(holder);
        } else {
            holder = (ListViewHolder) itemView.getTag();
        }

        // Rewritten on every bind, because a recycled view may last have shown another position;
        // the overflow click listener reads this value back.
        holder.overflowIcon.setTag(String.valueOf(position));
        holder.titleText.setText(temp.getTitle());
        holder.subText.setText(temp.getArtist());
        holder.rightSubText.setText(temp.getDuration());

        // The handle is only ever made visible, never hidden again, which holds up because every
        // row of one adapter shares the same fragment id.
        if(fragmentId == Constants.SONGS_IN_PLAYLIST_FRAGMENT){
            holder.playlists_flipped_handle.setVisibility(View.VISIBLE);
        }

        if(fragmentId == Constants.PLAYLISTS_FRAGMENT) {
            // Replaces the artist subtitle with a song count, using the singular string only for
            // exactly one: a count of 1 gives 1 followed by song_small, and 3 gives 3 followed by
            // songs_small.
            holder.subText.setText(temp.getPlayListSongCount() + " " + (temp.getPlayListSongCount() == 1 ? holder.subText.getContext().getString(R.string.song_small) : holder.subText.getContext().getString(R.string.songs_small)));
        }

        // Glide fetches the artwork, crops it to a circle at 80 by 80 pixels, caches the
        // transformed result on disk, and shows the placeholder drawable if the load fails.
        Glide
                .with(holder.leftImage.getContext())
                .load(temp.getArtworkUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CircleTransform(holder.leftImage.getContext()))
                .override(80, 80)
                .error(R.drawable.placeholder_song)
                .into(holder.leftImage);

        return itemView;
    }

    /**
     * One listener is shared by all rows; it takes the position from the clicked view's tag rather
     * than from any captured state.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            listener.onOverflowMenuItemClicked(v, Integer.parseInt(v.getTag().toString()));
        }
    };

    /**
     * Caches a row's child views so findViewById runs only once per inflated view.
     */
    static class ListViewHolder {
        public ImageView leftImage, playlists_flipped_handle;
        public TextView titleText;
        public TextView subText, rightSubText;
        public ImageButton overflowIcon;
    }
}

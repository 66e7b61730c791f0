package com.melmeria.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melmeria.R;
import com.melmeria.interfaces.ListViewFragmentListener;

import java.util.ArrayList;

/**
 * Binds library groups (artists, albums or genres, one SongHelper each) into grid_view_item: the
 * group's name, its number of songs and the art of one of its songs.
 */
public class GridViewCardsAdapter extends BaseAdapter {

    private ArrayList<SongHelper> adapterElements;
    private ListViewFragmentListener listener;

    public GridViewCardsAdapter(ArrayList<SongHelper> adapterElements, ListViewFragmentListener listener) {
        this.adapterElements = adapterElements;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return adapterElements == null ? 0 : adapterElements.size();
    }

    @Override
    public SongHelper getItem(int i) {
        return adapterElements.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {

        SongHelper temp = getItem(position);
        GridViewHolder holder;

        if (itemView == null) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_view_item, viewGroup, false);

            holder = new GridViewHolder();
            holder.background = (RelativeLayout) itemView.findViewById(R.id.gridViewItemLayout);
            holder.gridViewArt = (ImageView) itemView.findViewById(R.id.gridViewImage);
            holder.titleText = (TextView) itemView.findViewById(R.id.gridViewTitleText);
            holder.subText = (TextView) itemView.findViewById(R.id.gridViewSubText);
            holder.overflowButton = (ImageView) itemView.findViewById(R.id.gridViewOverflowButton);

            holder.background.setBackgroundResource(UIElementsHelper.getGridViewCardBackground());
            holder.titleText.setTextColor(UIElementsHelper.getThemeBasedTextColor(viewGroup.getContext()));
            holder.subText.setTextColor(UIElementsHelper.getSmallTextColor(viewGroup.getContext()));
            // Not focusable, so the grid cell still receives item clicks.
            holder.overflowButton.setFocusable(false);
            holder.overflowButton.setOnClickListener(overflowClickListener);

            itemView.setTag(holder);
        } else {
            holder = (GridViewHolder) itemView.getTag();
        }

        // Reset on every bind because a recycled cell can move to a new position.
        holder.overflowButton.setTag(String.valueOf(position));
        holder.titleText.setText(temp.getTitle());
        // The singular string is used only for exactly 1 song.
        holder.subText.setText(temp.getPlayListSongCount() + " " + (temp.getPlayListSongCount() == 1
                ? holder.subText.getContext().getString(R.string.song_small)
                : holder.subText.getContext().getString(R.string.songs_small)));

        // A group without art, or whose art fails to load, shows the albums placeholder.
        Glide
                .with(holder.gridViewArt.getContext())
                .load(temp.getArtworkUrl())
                .placeholder(R.drawable.placeholder_albums)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.gridViewArt);

        return itemView;
    }

    /**
     * A single listener is shared by all cells. It reports the position stored in the clicked
     * button's tag.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onOverflowMenuItemClicked(v, Integer.parseInt(v.getTag().toString()));
        }
    };

    static class GridViewHolder {
        public RelativeLayout background;
        public ImageView gridViewArt;
        public TextView titleText;
        public TextView subText;
        public ImageView overflowButton;
    }
}

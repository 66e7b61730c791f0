/*
 * Shows past recognition results in the shared list_view_item layout as track name, artist and
 * circular album art. getView inflates a row only when no recycled view is given, keeps its views
 * in a ListViewHolder stored in the tag, and rebinds the text and image on each call. Two of the
 * layout's parts are hidden at inflate time: the right-hand text is GONE and gives up its space,
 * while the overflow button is INVISIBLE and keeps its space.
 */
package com.melmeria.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.welrevan.acemusic.player.ImageTransformers.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.talleza.utilities.Logs;
import com.melmeria.R;
import com.melmeria.model.RecognitionResult;

import java.util.ArrayList;

public class RecognitionHistoryAdapter extends BaseAdapter{

    /**
     * Held by the same reference the caller passed in; null counts as an empty list in getCount.
     */
    ArrayList<RecognitionResult> results;

    public RecognitionHistoryAdapter(ArrayList<RecognitionResult> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        // Null and empty lists both yield 0 rows.
        return (results == null || results.size() <= 0) ? 0 : results.size();
    }

    @Override
    public RecognitionResult getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {

        RecognitionResult temp = getItem(position);
        ListViewHolder holder;

        // Setup and hiding happen once per inflated view; nothing later makes these views visible
        // again, so recycled rows keep them hidden.
        if (itemView == null) {
            LayoutInflater myInflater	= LayoutInflater.from(viewGroup.getContext());
            itemView = myInflater.inflate(R.layout.list_view_item, viewGroup, false);

            holder = new ListViewHolder();
            holder.leftImage = (ImageView) itemView.findViewById(R.id.listViewLeftIcon);
            holder.titleText = (TextView) itemView.findViewById(R.id.listViewTitleText);
            holder.subText = (TextView) itemView.findViewById(R.id.listViewSubText);
            holder.rightSubText = (TextView) itemView.findViewById(R.id.listViewRightSubText);
            holder.overflowIcon = (ImageButton) itemView.findViewById(R.id.listViewOverflow);

            holder.titleText.setTextColor(UIElementsHelper.getThemeBasedTextColor(viewGroup.getContext()));
            holder.subText.setTextColor(UIElementsHelper.getSmallTextColor(viewGroup.getContext()));
            holder.rightSubText.setVisibility(View.GONE);
            holder.overflowIcon.setVisibility(View.INVISIBLE);

            itemView.setTag(holder);
        } else {
            holder = (ListViewHolder) itemView.getTag();
        }

        // Each bind serializes the full result to JSON with a new Gson instance for the verbose
        // log.
        Logs.verbose("Recognition", new Gson().toJson(temp));
        holder.titleText.setText(temp.TrackName);
        holder.subText.setText(temp.ArtistName);

        // Same Glide pipeline as the song list: an 80 by 80 circle crop, the transformed result
        // cached on disk, and the placeholder drawable shown on failure.
        Glide
                .with(holder.leftImage.getContext())
                .load(temp.AlbumImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CircleTransform(holder.leftImage.getContext()))
                .override(80, 80)
                .error(R.drawable.placeholder_song)
                .into(holder.leftImage);

        return itemView;
    }

    /**
     * rightSubText and overflowIcon are looked up only so they can be hidden when the row is
     * inflated.
     */
    static class ListViewHolder {
        public ImageView leftImage;
        public TextView titleText;
        public TextView subText, rightSubText;
        public ImageButton overflowIcon;
    }
}

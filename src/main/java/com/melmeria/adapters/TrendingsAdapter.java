/*
 * A RecyclerView adapter that shows a Last.fm top-artists or top-tracks result as item_result_card
 * cards. The constructor keeps whichever of the two the data is, and bind and count read that one.
 * A tap hands the artist or the track and its artist to the SearchAdapterListener.
 */
package com.melmeria.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmeria.R;
import com.melmeria.interfaces.SearchAdapterListener;
import com.melmeria.model.lastfm.GetTopArtists;
import com.melmeria.model.lastfm.GetTopTracks;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;

/**
 * One card per top artist (a GetTopArtists result) or per top track (a GetTopTracks result), for
 * a grid. A tap on an artist opens its albums, a tap on a track searches it.
 */
public class TrendingsAdapter extends RecyclerView.Adapter<TrendingsAdapter.CardViewHolder> {

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;
        final TextView subtitle;

        CardViewHolder(View v) {
            super(v);
            picture = (ImageView) v.findViewById(R.id.card_picture);
            title = (TextView) v.findViewById(R.id.card_title);
            subtitle = (TextView) v.findViewById(R.id.card_subtitle);
        }
    }

    /**
     * At most one of the two results is set; the constructor's instanceof checks choose which.
     */
    private GetTopArtists getTopArtists;
    private GetTopTracks getTopTracks;
    private SearchAdapterListener listener;

    /**
     * Any data but a GetTopArtists or GetTopTracks result leaves the grid empty.
     */
    public TrendingsAdapter(Object data, SearchAdapterListener listener) {
        this.listener = listener;
        if (data instanceof GetTopArtists)
            getTopArtists = (GetTopArtists) data;
        else if (data instanceof GetTopTracks)
            getTopTracks = (GetTopTracks) data;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_card, parent, false);
        // The card fills its grid column.
        v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setBackgroundResource(UIElementsHelper.getGridViewCardBackground());
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        String image = null;
        if (getTopArtists != null) {
            final GetTopArtists.Artist artist = getTopArtists.topArtists.artists.get(position);
            // The last entry of the image list is used. With 4 images that is index 3, and with
            // none the image stays null.
            if (artist.images != null && artist.images.size() > 0)
                image = artist.images.get(artist.images.size() - 1).text;
            // Copied into a final local so the click listener can capture it.
            final String artistImage = image;
            holder.title.setText(artist.name);
            // INVISIBLE rather than GONE keeps the subtitle's space, so an artist card keeps the
            // height of one with a subtitle.
            holder.subtitle.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onArtistSelected(artist.name, artist.mbid, artistImage);
                }
            });
        } else {
            // With no artists set this branch reads the tracks; getItemCount returns 0 when
            // neither is set, so bind is not reached then.
            final GetTopTracks.Track track = getTopTracks.tracks.tracks.get(position);
            if (track.images != null && track.images.size() > 0)
                image = track.images.get(track.images.size() - 1).text;
            holder.title.setText(track.name);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(track.artist.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The track and its artist are handed over for a search.
                    listener.onSongSelected(track.name, track.artist.name);
                }
            });
        }
        Glide.with(holder.picture.getContext()).load(image).placeholder(R.drawable.placeholder_albums).into(holder.picture);
    }

    @Override
    public int getItemCount() {
        // Artists are counted when set; with neither result present the count is 0.
        if (getTopArtists != null)
            return getTopArtists.topArtists.artists.size();
        return getTopTracks == null ? 0 : getTopTracks.tracks.tracks.size();
    }
}

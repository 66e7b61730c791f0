/*
 * Shows a top-genres search result as a RecyclerView in which each row is one genre tag, and each
 * row's container is filled with one card per artist of that tag. The constructor takes an untyped
 * result object and stores it only when it is a GetTopGenres. It then records the result type that
 * getItemCount and onBindViewHolder switch on. Tapping a card passes the artist's name, mbid and
 * chosen image URL to the SearchAdapterListener, if one was given.
 */
package com.melmeria.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.bumptech.glide.Glide;
import com.melmeria.R;
import com.melmeria.interfaces.SearchAdapterListener;
import com.melmeria.model.SongResultItem;
import com.melmeria.model.lastfm.GetTopArtists;
import com.melmeria.model.lastfm.GetTopGenres;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ItemClusterViewHolder> {

	/**
	 * Provide a reference to the views for each data item
	 * Complex data items may need more than one view per item, and
	 * you provide access to all the views for a data item in a view holder
	 */
	public static class ItemClusterViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup scroll_content;
		public TextView section_header;
		public TextView more_results;
		/**
		 * Scratch value rewritten for every card during binding. After a bind it holds the image
		 * URL of the row's last card.
		 */
		public String artistImage;

		public ItemClusterViewHolder(View v) {
			super(v);
			scroll_content = (ViewGroup) v.findViewById(R.id.scroll_content);
			section_header = (TextView) v.findViewById(R.id.section_header);
			more_results = (TextView) v.findViewById(R.id.more_results);
		}
	}

	private SearchAdapterListener listener;
	private int resultType;

	private GetTopGenres getTopGenres;

	/**
	 * Maps positions 0 to 3 to fixed section labels. Any other position gives an empty string.
	 */
	private String getTextHeaderForPosition(int position) {
		String text = "";
		switch (position) {
			case 0:
				text = "Artistas";
				break;
			case 1:
				text = "\u00c1lbums";
				break;
			case 2:
				text = "Canciones";
				break;
			case 3:
				text = "Relacionado";
				break;
		}

		return text;
	}

	/**
	 * Anything other than a non-null GetTopGenres leaves getTopGenres null and resultType at its
	 * default.
	 */
	public SearchResultsAdapter(Object searchResults, SearchAdapterListener listener) {
		this.listener = listener;

		if (searchResults != null) {
			if (searchResults instanceof GetTopGenres) {
				this.getTopGenres = ((GetTopGenres) searchResults);
				resultType = SongResultItem.RESULT_TYPE_TOP_GENRES;
			}
		}
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ItemClusterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// create a new view
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.view_item_searcher_result, viewGroup, false);

		return new ItemClusterViewHolder(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ItemClusterViewHolder viewHolder, final int position) {
		if (resultType == SongResultItem.RESULT_TYPE_TOP_GENRES) {
			viewHolder.more_results.setVisibility(View.GONE);
			// The adapter position indexes the tag list directly, so it must stay below the size
			// that getItemCount reports.
			GetTopGenres.Tag tagItem = this.getTopGenres.tags.tag.get(position);

			viewHolder.section_header.setText(tagItem.name);

			// Holders are recycled, so cards from the genre bound earlier must be removed.
			// Otherwise the new cards would be appended after them.
			viewHolder.scroll_content.removeAllViews();

			for (final GetTopArtists.Artist artist : tagItem.artists.topArtists.artists) {
				View item = LayoutInflater.from(viewHolder.scroll_content.getContext())
						.inflate(R.layout.item_result_card, viewHolder.scroll_content, false);

				RelativeLayout gridViewItemLayout = (RelativeLayout) item.findViewById(R.id.gridViewItemLayout);

				gridViewItemLayout.setBackgroundResource(UIElementsHelper.getGridViewCardBackground());


				ImageView artistCover = (ImageView) item.findViewById(R.id.card_picture);

				// This fixed URL stays in place when the artist has no images.
				viewHolder.artistImage = "http://img2-ak.lst.fm/i/u/avatar170s/2a96cbd8b46e442fc41c2b86b821562f.png";

				// Takes the last image in the list. For example, with three images it uses index
				// 2.
				if (artist.images != null && artist.images.size() > 0) {
					viewHolder.artistImage = artist.images.get(artist.images.size() - 1).text;
				}

				// Keep this card's image; the holder field is overwritten by the next card
				final String artistImage = viewHolder.artistImage;

				// At this point the holder field still equals this card's artistImage.
				Glide.with(artistCover.getContext())
						.load(viewHolder.artistImage)
						.into(artistCover);


				TextView artistName = (TextView) item.findViewById(R.id.card_title);
				artistName.setText(artist.name);


				TextView songsNumber = (TextView) item.findViewById(R.id.card_subtitle);
				// INVISIBLE hides the subtitle but keeps its space in the card layout.
				songsNumber.setVisibility(View.INVISIBLE);

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is checked at click time, so a null listener makes taps do
						// nothing.
						if (listener != null)
							listener.onArtistSelected(artist.name, artist.mbid, artistImage);

					}
				});

				viewHolder.scroll_content.addView(item);
			}
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		int itemCount = 0;
		switch (resultType) {
			case SongResultItem.RESULT_TYPE_TOP_GENRES:
				// There is one row per genre tag.
				itemCount = this.getTopGenres.tags.tag.size();
				break;
		}

		return itemCount;
	}

}

package com.melmeria.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melmeria.R;
import com.melmeria.activities.BrowserSubGridActivity;
import com.melmeria.model.lastfm.GetTopAlbums;
import com.melmeria.model.lastfm.GetTopAlbums.Album;

/**
 * Fills a grid with the albums of a GetTopAlbums result. Through Scrollable it also supplies the
 * quick-scroll label and position for each item.
 */
public class BrowserSubGridAlbumsAdapter extends BaseAdapter implements Scrollable {

	private Context mContext;
	private BrowserSubGridActivity mActivity;

	private GetTopAlbums getTopAlbums;

	/** Width and height of each item's album art: half the screen width. */
	private int nWidth;

	public BrowserSubGridAlbumsAdapter(Context context,
			BrowserSubGridActivity activity, GetTopAlbums getTopAlbums) {

		mContext = context;
		mActivity = activity;
		this.getTopAlbums = getTopAlbums;

		// These metrics describe the whole device display, not this window. A 1080 px wide screen
		// gives art 540 px square.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int width = metrics.widthPixels;

		// Integer division drops any odd pixel, so a width of 1081 also gives 540.
		nWidth = width / 2;
	}

	@Override
	public int getCount() {
		// A null anywhere in the chain from getTopAlbums to the album list gives a count of 0. An
		// empty or failed response then shows an empty grid instead of crashing.
		try {
			return getTopAlbums.topalbums.album.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Album getItem(int position) {
		// This has no such guard, so call it only with positions below getCount().
		return getTopAlbums.topalbums.album.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		/** Represents the album for this view. */
		final Album album = getItem(position);

		/** Used for caching the child views. */
		GridViewHolder viewHolder;

		// Sets up the Activity's LayoutInflater to inflate the item views.
		if (convertView == null) {

			viewHolder = new GridViewHolder();

			// With no parent, any layout params on the item layout's root are dropped.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item, null, false);

			viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.gridViewItemLayout);
			viewHolder.gridViewArt = (ImageView) convertView.findViewById(R.id.gridViewImage);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.gridViewTitleText);
			viewHolder.subText = (TextView) convertView.findViewById(R.id.gridViewSubText);
			viewHolder.overflowButton = (ImageView) convertView.findViewById(R.id.gridViewOverflowButton);
			// The button is hidden, but its tags are still filled in on every bind below.
			viewHolder.overflowButton.setVisibility(View.GONE);

			viewHolder.gridViewArt.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.gridViewArt.setImageResource(UIElementsHelper.getEmptyColorPatch());

			viewHolder.titleText.setTextColor(UIElementsHelper.getThemeBasedTextColor(mContext));
			viewHolder.subText.setTextColor(UIElementsHelper.getSmallTextColor(mContext));

			/** The ImageView's new layout parameters. Used for setting its size. */
			RelativeLayout.LayoutParams artImageLayoutParams =
					(RelativeLayout.LayoutParams) viewHolder.gridViewArt.getLayoutParams();

			// Sets the ImageView's width to the same as the width of the item. Makes
			// layout centering easier.
			artImageLayoutParams.width = nWidth;
			// Height matches width, so the art is always square.
			artImageLayoutParams.height = nWidth;

			// Sets the ImageView's layout parameters.
			viewHolder.gridViewArt.setLayoutParams(artImageLayoutParams);

			viewHolder.background.setBackgroundResource(UIElementsHelper.getGridViewCardBackground());

			// The holder uses the unkeyed tag. The keyed setTag calls below use separate slots and
			// leave it intact.
			convertView.setTag(viewHolder);
		}

		/** Caches the child views. */
		else {
			viewHolder = (GridViewHolder) convertView.getTag();
		}

		/** Represents the title text displayed on the View's TextView. */
		String title = album.name;

		/** Stores the source where the song to which this view belongs is coming from . */
		String song_source = "";

		/** Stores the file path of the song to which this view belongs. */
		String file_path = "";

		/** The album art location; the last (largest) image, or a default one. */
		String albumArtUrl = "http://img2-ak.lst.fm/i/u/174s/4128a6eb29f94943c9d206c08e625904.png";
		if (album.images != null && album.images.size() > 0) {
			// The last entry is taken as the largest size. Its text is used even if null or empty.
			albumArtUrl = album.images.get(album.images.size() - 1).text;
		}

		/** Extra fields with additional album details. */
		String year = "";
		String album_title = "";
		String album_artist = "";
		String song_title = "";
		String song_duration = "";

		// Passes the title and filepath into the view for access by the main activity.
		convertView.setTag(R.string.title_text, title);
		convertView.setTag(R.string.song_source, song_source);
		convertView.setTag(R.string.song_file_path, file_path);
		convertView.setTag(R.string.album_art, albumArtUrl);

		// Put information into the view for access by the integrated overflow menu
		convertView.setTag(R.string.field_1, year);
		convertView.setTag(R.string.field_2, album_title);
		convertView.setTag(R.string.field_3, album_artist);
		convertView.setTag(R.string.field_4, song_title);
		convertView.setTag(R.string.field_5, song_duration);

		// Passes the item's details into the integrated overflow button.
		viewHolder.overflowButton.setTag(R.string.title_text, title);
		viewHolder.overflowButton.setTag(R.string.source, song_source);
		viewHolder.overflowButton.setTag(R.string.file_path, file_path);
		viewHolder.overflowButton.setTag(R.string.field_1, year);
		viewHolder.overflowButton.setTag(R.string.field_2, album_title);
		viewHolder.overflowButton.setTag(R.string.field_3, album_artist);
		viewHolder.overflowButton.setTag(R.string.field_4, song_title);
		viewHolder.overflowButton.setTag(R.string.field_5, song_duration);

		viewHolder.titleText.setText(title);
		// The subtext shows year, which is always empty here.
		viewHolder.subText.setText(year);

		// Glide ties this load to the activity's lifecycle. Loading into a recycled ImageView
		// replaces any request still pending for it. RESULT caches the resized image rather than
		// the source.
		Glide
        .with(mActivity)
        .load(albumArtUrl)
        .placeholder(R.drawable.placeholder_albums)
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(viewHolder.gridViewArt);
		
		return convertView;
	}

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
		// The quick-scroll label is the album name. It is null if the name is null.
		Album album = getItem(childposition);
		return album.name;
	}

	@Override
	public int getScrollPosition(int childposition, int groupposition) {
		// The scroll target is the item's own index.
		return childposition;
	}

	public static class GridViewHolder {

		/** The GridView item's background. */
		public RelativeLayout background;

		/** The album art. */
		public ImageView gridViewArt;

		/** The GridView item's title. */
		public TextView titleText;

		/** The GridView item's subtext. */
		public TextView subText;

		/** The GridView item's overflow menu button and icon. */
		public ImageView overflowButton;
	}
}

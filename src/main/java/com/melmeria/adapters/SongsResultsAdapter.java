/*
 * Adapts a list of song search results for a ListView, with multi-selection, in-place sorting and
 * a per-row overflow menu. Selection is kept as a map keyed by list position. getView reads that
 * map: unselected rows show artwork, bitrate, duration and file size, while selected rows show a
 * selection patch and hide those views. The adapter is its own Comparator. Each sortBy call stores
 * a sort field and a direction, then sorts the shared result list in place and refreshes. Overflow
 * menu choices are forwarded to the SongResultItemListener as the row position.
 */
package com.melmeria.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.interfaces.SongResultItemListener;
import com.melmeria.model.SongSearchResults;
import com.melmeria.ui.transformations.GlideCircleTransformation;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class SongsResultsAdapter extends BaseAdapter implements Comparator<SongSearchResults.SongSearchResultItem> {

    /**
     * These values select which long field compare reads. They are set only through the sortBy
     * methods.
     */
    private static final int SORT_TYPE_BITRATE = 0;
    private static final int SORT_TYPE_WEIGHT = 1;
    private static final int SORT_TYPE_DURATION = 2;

    private Context context;
	private SongSearchResults results;
    /**
     * Keys are list positions, and a key exists only while its row is selected, because selectView
     * removes the key on deselect. A key refers to whatever item currently sits at that position.
     */
    private HashMap<Integer, Boolean> mSelectedItemsIds;
    private SongResultItemListener songResultItemListener;

    /**
     * This is the sort direction; true puts larger values first. getSortStatus reports it.
     */
    private Boolean desc = false;
    private int sortType = SORT_TYPE_BITRATE;

    /**
     * Returns true only when the position is present and mapped to true. A null map counts as
     * nothing selected.
     */
    private Boolean isPositionSelected(int position) {
        if (mSelectedItemsIds != null) {
            return mSelectedItemsIds.containsKey(position) && mSelectedItemsIds.get(position);
        } else {
            return false;
        }
    }
    /**
     * Replaces the map with a new empty one, so a set obtained earlier from getSelectedPositions
     * still reflects the old map.
     */
    public void clearSelection() {
        mSelectedItemsIds = new HashMap<>();
        notifyDataSetChanged();
    }
    /**
     * For example, toggling position 3 once adds it, and toggling it again removes it. Each toggle
     * redraws the list.
     */
    public void toggleSelection(int position) {
        selectView(position, !isPositionSelected(position));
    }
    /**
     * Returns the HashMap's key set, a live view of the current map whose iteration order is not
     * guaranteed.
     */
    public Set<Integer> getSelectedPositions() {
        return mSelectedItemsIds.keySet();
    }
    public Boolean isInSelectionMode() {
        return mSelectedItemsIds.size() > 0;
    }
    /**
     * Deselecting removes the key rather than storing false, so the map size equals the number of
     * selected rows.
     */
    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.remove(position);
        }

        // The list is redrawn so getView can swap between the artwork and the selection patch.
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing list without re-sorting, so the new items stay at the end until the
     * next sortBy call. This requires results to be non-null.
     */
    public void addData(SongSearchResults result) {
        this.results.songSearchResultItems.addAll(result.songSearchResultItems);
        notifyDataSetChanged();
    }

    public Boolean getSortStatus() {
        return desc;
    }

    /**
     * Sorts the shared result list in place using this adapter's compare.
     */
    private void sort() {
        Collections.sort(this.results.songSearchResultItems, this);
        notifyDataSetChanged();
    }

	public SongsResultsAdapter(Context context, SongSearchResults results,
                               SongResultItemListener songResultItemListener) {
		this.results = results;
		this.context = context;
        this.songResultItemListener = songResultItemListener;


        // The map starts empty, so isInSelectionMode is false until a row is selected.
        this.mSelectedItemsIds = new HashMap<>();
	}



	@Override
	public int getCount() {
		int count = 0;
		// Catches the case where results or its item list is null, so the list shows no rows
		// instead of failing.
		try {
			count = this.results.songSearchResultItems.size();
		} catch (Exception ignored) {

		}

		return count;
	}

	@Override
	public SongSearchResults.SongSearchResultItem getItem(int i) {
		return results.songSearchResultItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0. Items are identified by position throughout this adapter.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewHolder mHolder;
		
		// If the ViewHolder pattern is being followed.
		if (convertView == null){
			// Views are inflated and configured only for new rows. Recycled rows reuse the holder
			// stored in the view's tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item, parent, false);
			mHolder = new ListViewHolder();
			
			// Grab the icon patch for the result
			mHolder.leftImage = (ImageView)convertView.findViewById(R.id.listViewLeftIcon);
			
			// Grab the result's title.
			mHolder.titleText = (TextView)convertView.findViewById(R.id.listViewTitleText);
			
			mHolder.subText = (TextView)convertView.findViewById(R.id.listViewSubText);

            // Looks up the bitRate and fileWeight views by id; in this file only this adapter's
            // rows use them.
            mHolder.bitRate = (TextView)convertView.findViewById(R.id.bitRate);

            mHolder.rightSubText = (TextView)convertView.findViewById(R.id.listViewRightSubText);

            mHolder.fileWeight = (TextView)convertView.findViewById(R.id.fileWeight);
			
			// Grab the overflow menu image view
			mHolder.overflowIcon = (ImageButton)convertView.findViewById(R.id.listViewOverflow);
			
			// Grab the subTextParent
			mHolder.subTextParent = (RelativeLayout)convertView.findViewById(R.id.listViewSubTextParent);
            
            // Allow the title text to span up to four lines
            mHolder.titleText.setSingleLine(false);
            // Used together with the ellipsize setting, long titles wrap to four lines and then
            // end with an ellipsis.
            mHolder.titleText.setMaxLines(4);
            mHolder.titleText.setEllipsize(TextUtils.TruncateAt.END);

			// Don't display the sub text.
			mHolder.subText.setVisibility(View.GONE);

			// Since the subText isn't used in this adapter, we need to center the
			// titleText vertically in the layout.
			RelativeLayout.LayoutParams titleTextParams = ((RelativeLayout.LayoutParams)
					mHolder.titleText.getLayoutParams());
			titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mHolder.titleText.setLayoutParams(titleTextParams);
			
			// Set the icon patch. 
			mHolder.leftImage.setImageResource(UIElementsHelper.getEmptyCircularColorPatch());
			
			// Sets the overflow menu image.
			mHolder.overflowIcon.setImageResource(
					UIElementsHelper.getIcon(context, "ic_action_overflow"));

            // When the overflow button is clicked..
            mHolder.overflowIcon.setOnClickListener(overflowClickListener);
			
			// Remove focus from the overflow menu.
	 		mHolder.overflowIcon.setFocusable(false);
	 		// The overflow listener is attached once per created row. The row's current position
	 		// reaches it through the tag that is refreshed on each bind.
	 		mHolder.overflowIcon.setFocusableInTouchMode(false);
	 		
			// Cache this ViewHolder in the View's tag.
			convertView.setTag(mHolder);
			
		}
		
		else {
			mHolder = (ListViewHolder)convertView.getTag();
		}
		
		// Grab the current SongItem.
		final SongSearchResults.SongSearchResultItem currentItem = getItem(position);
		
		// Set the title.
        String title = currentItem.snippet.title;

        // The low thumbnail is used for the small circular icon.
        String artworkPath = currentItem.snippet.thumbnails.getLowThumbnail();

        // Read on every bind, so a change to the preference shows on the next redraw. The default
        // comes from a boolean resource.
        boolean showProviderName = Preferences.readSharedPreference(context, context.getString(R.string.preference_show_provider_name),
                context.getResources().getBoolean(R.bool.preference_show_provider_name_default));

        if (showProviderName) {
            // For example, a provider "X" and title "Song" render as a bold "X: " followed by
            // "Song".
            String html = "<b>" + currentItem.provider.animalName + ": </b>" + currentItem.snippet.title;
            mHolder.titleText.setText(Html.fromHtml(html));
        } else
            mHolder.titleText.setText(title);
		
		// Display the corresponding art.
        if (!mSelectedItemsIds.containsKey(position)) {

            // When there is no thumbnail, the cover URL is built from the app domain string and
            // the encoded title. For example, the title "A B" is sent as A%20B.
            if (TextUtils.isEmpty(artworkPath))
                artworkPath = this.context.getString(R.string.domain_app) + "/api/api.php?method=get_cover&term=" + Uri.encode(currentItem.snippet.title);

            // Set the song's album art
            Glide.with(this.context)
                    .load(artworkPath)
                    .bitmapTransform(new GlideCircleTransformation(this.context))
                    .placeholder(R.drawable.placeholder_song)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mHolder.leftImage);

            // The tag is stored under a resource-id key, so it cannot clash with other tags on the
            // button. It is only refreshed here, while the row is unselected.
            mHolder.overflowIcon.setTag(R.string.field_1, ""+position);
            mHolder.overflowIcon.setVisibility(View.VISIBLE);

            // Hides the bitrate when it is null or empty.
            if (!TextUtils.isEmpty(currentItem.bitrate)) {
                mHolder.bitRate.setText(currentItem.bitrate);
                mHolder.bitRate.setVisibility(View.VISIBLE);
            } else
                mHolder.bitRate.setVisibility(View.GONE);

            // A duration of "00:00" is treated as unknown and hidden.
            if (currentItem.duration != null && currentItem.duration.equals("00:00"))
                mHolder.rightSubText.setVisibility(View.GONE);
            else {
                mHolder.rightSubText.setVisibility(View.VISIBLE);
                mHolder.rightSubText.setText(currentItem.duration);
            }

            // The size is shown only for positive byte counts. The formatted text is set even
            // while the view is hidden.
            mHolder.fileWeight.setVisibility(currentItem.weight > 0 ? View.VISIBLE : View.GONE );
            mHolder.fileWeight.setText(Formatter.formatShortFileSize(context, currentItem.weight));
        }

        else {

            // Set the art patch with the currently selected patch
            mHolder.leftImage.setImageResource(UIElementsHelper.getListViewSelectionColorPatch());

            // INVISIBLE rather than GONE keeps each view's space, so the row keeps its layout
            // while selected.
            mHolder.overflowIcon.setVisibility(View.INVISIBLE);
            mHolder.bitRate.setVisibility(View.INVISIBLE);
            mHolder.rightSubText.setVisibility(View.INVISIBLE);
            mHolder.fileWeight.setVisibility(View.INVISIBLE);
        }
		
		return convertView;
	}

    /**
     * A click listener for overflow menu clicks.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            final PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.mp3_result_menu);

            // Reads the position stored by getView under the same key. Parsing fails if that tag
            // was never set.
            final int position = Integer.parseInt(view.getTag(R.string.field_1).toString());

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // With no listener, menu choices are ignored.
                    if (songResultItemListener == null)
                        return false;

                    // Only the play and download items are forwarded. Any other item does nothing.
                    if (menuItem.getItemId() == R.id.play) {
                        songResultItemListener.onResultPlaySelected(position);
                    } else if (menuItem.getItemId() == R.id.download) {
                        songResultItemListener.onResultDownloadSelected(position);
                    }
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
            popupMenu.show();

        }
    };

    /**
     * Each sortBy method stores the field and the direction before sorting, because compare reads
     * both fields from the adapter.
     */
    public void sortByBitrate(Boolean desc) {
        this.sortType = SORT_TYPE_BITRATE;
        this.desc = desc;
        sort();
    }

    public void sortByWeight(Boolean desc) {
        this.sortType = SORT_TYPE_WEIGHT;
        this.desc = desc;
        sort();
    }

    public void sortByDuration(Boolean desc) {
        this.sortType = SORT_TYPE_DURATION;
        this.desc = desc;
        sort();
    }

    @Override
    public int compare(SongSearchResults.SongSearchResultItem lhs, SongSearchResults.SongSearchResultItem rhs) {
        // The long fields are compared directly, not subtracted, so large values cannot overflow
        // the result. desc tests rhs first, so larger values come first. An unknown sortType makes
        // every pair equal, and since Collections.sort is stable, the order stays unchanged.
        if (this.sortType == SORT_TYPE_BITRATE) {
            if (!desc) {
                if (lhs.bitrate_long < rhs.bitrate_long) {
                    return -1;
                } else if (lhs.bitrate_long > rhs.bitrate_long) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // For example, in descending order, lhs 320 and rhs 128 give -1, so 320 is placed
                // before 128.
                if (rhs.bitrate_long < lhs.bitrate_long) {
                    return -1;
                } else if (rhs.bitrate_long > lhs.bitrate_long) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else if (this.sortType == SORT_TYPE_WEIGHT) {
            if (!desc) {
                if (lhs.weight < rhs.weight) {
                    return -1;
                } else if (lhs.weight > rhs.weight) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (rhs.weight < lhs.weight) {
                    return -1;
                } else if (rhs.weight > lhs.weight) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else if (this.sortType == SORT_TYPE_DURATION) {
            if (!desc) {
                if (lhs.duration_long < rhs.duration_long) {
                    return -1;
                } else if (lhs.duration_long > rhs.duration_long) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (rhs.duration_long < lhs.duration_long) {
                    return -1;
                } else if (rhs.duration_long > lhs.duration_long) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    // ViewHolder pattern
	static class ListViewHolder{
		
		public ImageView leftImage;
		/**
		 * Only fileWeight and bitRate are specific to this adapter's rows. They are found by id in
		 * the shared list_view_item layout.
		 */
		public TextView titleText, subText, rightSubText, fileWeight, bitRate;
		public ImageButton overflowIcon;
        
        // Contains the views enclosed by the overflow menu
        public RelativeLayout subTextParent;
	}
}

package com.melmeria.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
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

import com.andraskindler.quickscroll.Scrollable;
import com.welrevan.acemusic.player.Dialogs.CautionEditArtistsDialog;
import com.welrevan.acemusic.player.Dialogs.DeleteSongFromPlaylistWarningDialog;
import com.welrevan.acemusic.player.Dialogs.ID3sSongEditorDialog;
import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.welrevan.acemusic.player.ImageTransformers.CircleTransform;
import com.bumptech.glide.Glide;
import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.fragments.SongsInplaylistFragment;
import com.melmeria.utilities.ColorUtilities;

import java.util.ArrayList;

/**
 * Backs the list of songs in one playlist. Rows can be reordered by dragging, and each row's
 * overflow menu edits the artist tag or removes the song from the playlist.
 */
public class SongsInPlaylistAdapter extends BaseAdapter 
 implements View.OnClickListener, Scrollable, PopupMenu.OnMenuItemClickListener {

	/**
	 * Held by reference, so moveItem reorders the caller's list and getItems returns that same
	 * list.
	 */
	private ArrayList<SongHelper> mediaItems;

	// The selected Song's index
	private int menuItemSelectedPosition = 0;

	private SongsInplaylistFragment songsInplaylistFragment;


	// The parent Activity's context
	private Context context;
	private String playlistId = null;

	private MusicApplication mApp;


	// Initializes the SongsInPlaylistAdapter with the fragment, 
	// the songs to be displayed, and the id of the playlist.
	public SongsInPlaylistAdapter(SongsInplaylistFragment songsInplaylistFragment,
			ArrayList<SongHelper> mediaItems, String playlistId){
		context = songsInplaylistFragment.getActivity();
		this.mediaItems = mediaItems;
		this.songsInplaylistFragment = songsInplaylistFragment;
		this.playlistId = playlistId;
        mApp = (MusicApplication) context.getApplicationContext();
	}

	public ArrayList<SongHelper> getItems() {
		return mediaItems;
	}

    /**
     * Both indexes must be in range. newPosition counts in the list after the removal: moving 0 to
     * 2 in [A, B, C, D] gives [B, C, A, D].
     */
    public void moveItem(int oldPosition, int newPosition) {
        SongHelper item = getItem(oldPosition);

        mediaItems.remove(oldPosition);
        mediaItems.add(newPosition, item);
        notifyDataSetChanged();
    }

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {

		SongHelper item = getItem(childposition);
		// Titles must be non-null and non-empty; their first character is the quick-scroll
		// indicator.
		return item.getTitle().substring(0, 1);
	}

	@Override
	public int getScrollPosition(int childposition, int groupposition) {
		// The list is flat, so the group index is ignored and the child index is the scroll
		// position.
		return childposition;
	}


	@Override
	public int getCount() {
		return mediaItems != null ? mediaItems.size() : 0;
	}

	@Override
	public SongHelper getItem(int position) {
		return mediaItems.get(position);
	}

	@Override
	public long getItemId(int i) {
		return getItem(i).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ListViewHolder mHolder;
		
		// If the ViewHolder pattern is being followed
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item, parent, false);
			mHolder = new ListViewHolder();
			
			// Grab the icon patch for the song
			mHolder.leftImage = (ImageView)convertView.findViewById(R.id.listViewLeftIcon);
			
			// Show the drag handle
			mHolder.playlists_flipped_handle = (ImageView)convertView.findViewById(R.id.playlists_flipped_handle);
			// Set only when the row is first inflated; recycled rows keep the handle visible.
			mHolder.playlists_flipped_handle.setVisibility(View.VISIBLE);

			// Grab the song's title
			mHolder.titleText = (TextView)convertView.findViewById(R.id.listViewTitleText);
			
			// Grab the artist's name
			mHolder.subText = (TextView)convertView.findViewById(R.id.listViewSubText);
			
			// Grab the duration
			mHolder.rightSubText = (TextView)convertView.findViewById(R.id.listViewRightSubText);

			// Grabs the overflow menu image view
			mHolder.overflowIcon = (ImageButton)convertView.findViewById(R.id.listViewOverflow);

			// Center the titleText vertically in the layout.
			RelativeLayout.LayoutParams titleTextParams = ((RelativeLayout.LayoutParams)
					mHolder.titleText.getLayoutParams());
			// Added only on first inflation; recycled rows keep the rule.
			titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mHolder.titleText.setLayoutParams(titleTextParams);

            // Sets the text colors based on the theme
			mHolder.titleText.setTextColor(UIElementsHelper.getThemeBasedTextColor(context));
			mHolder.subText.setTextColor(UIElementsHelper.getSmallTextColor(context));
			mHolder.rightSubText.setTextColor(UIElementsHelper.getSmallTextColor(context));
			
			// Set the icon patch. 
			mHolder.leftImage.setImageResource(UIElementsHelper.getEmptyCircularColorPatch());
			
			// Sets the overflow menu image.
			mHolder.overflowIcon.setImageResource(
					UIElementsHelper.getIcon(context, "ic_action_overflow"));
			
			// Remove focus from the overflow menu.
	 		mHolder.overflowIcon.setFocusable(false);
	 		// A focusable child would take clicks away from the list row itself.
	 		mHolder.overflowIcon.setFocusableInTouchMode(false);
			
	 		// Cache this ViewHolder in the View's tag.
			convertView.setTag(mHolder);
			
		}
		
		else {
			mHolder = (ListViewHolder)convertView.getTag();
		}
		
		// Grab the current Song
		final SongHelper song = getItem(position);
		
		// Set the song's title.
		mHolder.titleText.setText(song.getTitle());
		
		// Set the song's artist of the current song
		mHolder.subText.setText(song.getArtist());

		// Show the song's duration
		mHolder.rightSubText.setText(song.getDuration());

        // Set the song's album art
        Glide.with(context)
                .load(song.getArtworkUrl())
                .transform(new CircleTransform(context))
                .placeholder(UIElementsHelper.getEmptyCircularColorPatch())
                .into(mHolder.leftImage);



        // With no artwork URL, the drawable the icon currently holds is tinted from the title's
        // hash, so the same title always gets the same colour.
        if (TextUtils.isEmpty(song.getArtworkUrl())) {

            // Any failure while tinting is ignored, and the icon stays untinted.
            try {

                Drawable wrappedDrawable = DrawableCompat.wrap(mHolder.leftImage.getDrawable().mutate());
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#" + ColorUtilities.intToARGB(song.getTitle().hashCode())));

            } catch (Exception e) {
            }
        }

		// Rows are recycled, so the position tag must be refreshed on every bind. onClick reads it
		// back to choose the song.
		mHolder.overflowIcon.setTag(""+position);
		mHolder.overflowIcon.setOnClickListener(this);
		
		return convertView;
	}

    /**
     * Listens for item selections in a Pop-up menu.
     *
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Grab the SongHelper instance of the currently selected item.
        final SongHelper song = getItem(menuItemSelectedPosition);



        // Acts on the position stored by the last overflow click.
        switch (item.getItemId()) {
            case R.id.edit_artist_tags:
                // The caution dialog opens first unless the preference has been turned off; it is
                // shown by default. Otherwise the editor opens directly. Both use edit type ARTIST.
                if (mApp.getSharedPreferencesManager().getBoolean("SHOW_ARTIST_EDIT_CAUTION", true)) {
                    FragmentTransaction ft = songsInplaylistFragment.getFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("EDIT_TYPE", "ARTIST");
                    args.putString("ARTIST", song.getArtist());
                    args.putString("SONG", song.getFilePath());
                    CautionEditArtistsDialog editDialog = new CautionEditArtistsDialog();
                    editDialog.setArguments(args);
                    editDialog.show(ft, "cautionArtistsDialog");
                } else {
                    FragmentTransaction ft = songsInplaylistFragment.getFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("EDIT_TYPE", "ARTIST");
                    args.putString("ARTIST", song.getArtist());
                    args.putString("SONG", song.getFilePath());
                    ID3sSongEditorDialog id3SongEditorDialog = new ID3sSongEditorDialog();
                    if (id3SongEditorDialog != null) {
                        id3SongEditorDialog.setArguments(args);
                        id3SongEditorDialog.show(ft, "id3SongEditorDialog");
                    }
                }
                break;
            case R.id.remove_from_playlist:
                DeleteSongFromPlaylistWarningDialog deleteSongFromPlaylistDialog =
                        new DeleteSongFromPlaylistWarningDialog("" + song.getId(),
                                playlistId, songsInplaylistFragment.queryRunnable);
                deleteSongFromPlaylistDialog.show(songsInplaylistFragment.getFragmentManager().beginTransaction(),
                        "DeleteSongFromPlaylistWarningDialog");
                break;
        }

        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public void onClick(View view) {

        // The tag was stored as a string in getView, so it has to be parsed back to an int here.
        menuItemSelectedPosition = Integer.parseInt(view.getTag().toString());

        // Initialize the popup menu for the listViewItem.
        PopupMenu songInPlaylistMenu = new PopupMenu(context, view);

        // Inflate the menu for the listViewItem
        songInPlaylistMenu.inflate(R.menu.song_in_playlist_overflow_menu);

        songInPlaylistMenu.setOnMenuItemClickListener(this);

        // Show the context menu for the listViewItem
        songInPlaylistMenu.show();


    }
	
	// ViewHolder pattern that reduces calls to findViewById()
	static class ListViewHolder{

		public ImageView leftImage;
		public TextView titleText, subText, rightSubText;
        public ImageView playlists_flipped_handle;
		public ImageButton overflowIcon;
	}
}

package com.melmeria.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.melmeria.R;
import com.melmeria.model.lastfm.GetAlbumInfo;
import com.melmeria.model.lastfm.GetAlbumInfo.Track;

/**
 * Populates a ListView with the tracks of an album.
 */
public class BrowserSubListAdapterOnline extends BaseAdapter implements Scrollable {
    
    /** This ListAdapter's parent Context. */
    private Context mContext;
    
    /**
     * Parsed album info. Any link down to the track list may be null, and only getCount() guards
     * against that.
     */
    private GetAlbumInfo getAlbumInfo;
    
    /**
     * Default constructor. Initializes member variables.
     * 
     * @param context The ListView's parent Context.
     */
    public BrowserSubListAdapterOnline(Context context, GetAlbumInfo getAlbumInfo) {
        
        mContext = context;
        this.getAlbumInfo = getAlbumInfo;
    }

    @Override
    public int getCount() {

        try {
            // A null anywhere from getAlbumInfo to the track list gives 0 rows instead of a crash.
            return getAlbumInfo.album.tracks.track.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Track getItem(int position) {
        // This is unguarded, so callers must stay below getCount().
        return getAlbumInfo.album.tracks.track.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot distinguish tracks.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        /** Represents the track for this view. */
        final Track track = getItem(position);

        /** Used for caching the child views. */
        ListViewHolder viewHolder;
        
        if (convertView == null) {

            // Passing the parent lets the root's layout params resolve against the list. Passing
            // false leaves attaching to the ListView.
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.list_view_sub_browser_item, parent, false);

            // Caches the child views.
            viewHolder = new ListViewHolder();
            viewHolder.trackNumber = (TextView) convertView.findViewById(R.id.listViewTrackNumber);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.listViewTitleText);
            viewHolder.subText = (TextView) convertView.findViewById(R.id.listViewSubText);
            viewHolder.rightSubText = (TextView) convertView.findViewById(R.id.listViewRightSubText);
            viewHolder.overflowIcon = (ImageButton) convertView.findViewById(R.id.listViewOverflow);

            viewHolder.titleText.setTextColor(UIElementsHelper.getThemeBasedTextColor(mContext));
            // Long titles wrap to at most two lines and are cut with an ellipsis at the end.
            viewHolder.titleText.setSingleLine(false);
            viewHolder.titleText.setMaxLines(2);
            viewHolder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            
            // Hides the subtext.
            viewHolder.subText.setVisibility(View.GONE);

            // Centers the title vertically.
            RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) viewHolder.titleText.getLayoutParams();
            // This centering applies once at inflation, so recycled rows keep it. It fits the
            // layout only because the subtext is gone.
            titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.titleText.setLayoutParams(titleLP);

            viewHolder.rightSubText.setTextColor(UIElementsHelper.getSmallTextColor(mContext));
            viewHolder.trackNumber.setTextColor(UIElementsHelper.getSmallTextColor(mContext));
            viewHolder.overflowIcon.setImageResource(UIElementsHelper.getIcon(mContext,"ic_action_overflow"));
            // The overflow icon is hidden, yet every bind still fills in its tags.
            viewHolder.overflowIcon.setVisibility(View.GONE);
            
            // Sets the new tag inside the current convertView.
            convertView.setTag(viewHolder);
        } 

        /** Caches the child views. */
        else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }

        /** Represents the title text displayed on the View's TextView. */
        String title = track.name;
        
        /** Stores the source where the song to which this view belongs is coming from . */
        String song_source = "";

        /** Stores the file path of the song to which this view belongs. */
        String file_path = "";
        
        /** Album art location; empty for online tracks. */
        String albumArt = "";
        
        /** Extra fields with additional track details. */
        String song_duration = track.getFormattedTime();
        // The artist is always empty, so the hidden subtext stays blank.
        String song_artist = "";
        // The track number comes from the row position, not the data: position 0 shows "1".
        String track_number = "" + (position + 1);
        String field4 = "";
        String field5 = "";
        
        // Passes the title and filepath into the view for access by the main activity.
        convertView.setTag(R.string.title_text, title);
        convertView.setTag(R.string.song_source, song_source);
        convertView.setTag(R.string.song_file_path, file_path);
        convertView.setTag(R.string.album_art, albumArt);
        
        // Put information into the view for access by the integrated overflow menu
        convertView.setTag(R.string.field_1, song_duration);
        convertView.setTag(R.string.field_2, song_artist);
        convertView.setTag(R.string.field_3, track_number);
        convertView.setTag(R.string.field_4, field4);
        convertView.setTag(R.string.field_5, field5);
        
        // Passes the item's details into the integrated overflow ImageButton.
        viewHolder.overflowIcon.setTag(R.string.title_text, title);
        viewHolder.overflowIcon.setTag(R.string.source, song_source);
        viewHolder.overflowIcon.setTag(R.string.file_path, file_path);
        viewHolder.overflowIcon.setTag(R.string.field_1, song_duration);
        viewHolder.overflowIcon.setTag(R.string.field_2, song_artist);
        viewHolder.overflowIcon.setTag(R.string.field_3, track_number);
        viewHolder.overflowIcon.setTag(R.string.field_4, field4);
        viewHolder.overflowIcon.setTag(R.string.field_5, field5);

        /** Represents the ListView item contained inside the current convertView. */
        viewHolder.titleText.setText(title);
        // The text is set even though the view is GONE, so showing the subtext later needs no
        // other change here.
        viewHolder.subText.setText(song_artist);
        viewHolder.rightSubText.setText(song_duration);
        viewHolder.trackNumber.setText(track_number);
        
        return convertView;
    }
    
    /**
     * Used for caching a song list item's child views.
     */
    static class ListViewHolder {
        public TextView titleText;
        public TextView subText;
        public TextView trackNumber;
        public TextView rightSubText;
        public ImageButton overflowIcon;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        // The quick-scroll label is the track name. It is null if the name is null.
        Track track = getItem(childposition);
        return track.name;
    }

    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        // The scroll target is the row's own index.
        return childposition;
    }
}

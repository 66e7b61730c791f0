/*
 * Describes one row of the floating search view's suggestion list, such as an artist, a song, a
 * divider or a history entry, with resultType set to one of the constants below. Because it
 * implements SearchSuggestion, it must be Parcelable. writeToParcel and the Parcel constructor
 * form a pair that must write and read the same fields in the same order. CREATOR rebuilds items
 * from a Parcel through that constructor.
 */
package com.melmeria.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SongResultItem implements SearchSuggestion {
    public static final int RESULT_TYPE_ARTIST = 0;
    public static final int RESULT_TYPE_SONG = 1;
    public static final int RESULT_TYPE_MORE = 2;
    public static final int RESULT_TYPE_KEYWORD = 3;
    public static final int RESULT_TYPE_TOP_ARTIST = 4;
    public static final int RESULT_TYPE_TOP_TRACKS = 5;
    public static final int RESULT_TYPE_TOP_GENRES = 6;
    public static final int RESULT_TYPE_HISTORY = 7;
    public static final int DIVIDER = 8; // Simulamos un divisor de secciones / items
    public static final int RESULT_TYPE_LOCAL_SONG = 9;

    /**
     * Holds nine labels indexed by result type. RESULT_TYPE_LOCAL_SONG (9) has no entry, so
     * TYPES[9] throws ArrayIndexOutOfBoundsException.
     */
    public static String[] TYPES = {"Artista", "Canción", "Más resultados", "Búsqueda libre", "Top artistas", "Top canciones", "Top géneros", "Género", "Divisor"};

    public String elementTitle;
    public String elementSubtitle;
    public int iconResource;
    public int resultType;
    public String artistImage;
    public String artistImageHighRes;
    /**
     * Has no default value. If it is still null, writeToParcel's unboxing throws
     * NullPointerException, so it must be set before the item is parcelled.
     */
    public Boolean showArrow;
    public Boolean isHeaderDivider = false;
    public Boolean showImage = true;

    public String resultId;

    public SongResultItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four strings, two ints,
     * three boolean flags stored as ints, then resultId.
     */
    public SongResultItem(Parcel source) {
        elementTitle = source.readString();
        elementSubtitle = source.readString();
        artistImage = source.readString();
        artistImageHighRes = source.readString();
        iconResource = source.readInt();
        resultType = source.readInt();
        // Any stored int other than 1 reads back as false.
        showArrow = source.readInt() == 1;
        isHeaderDivider = source.readInt() == 1;
        showImage = source.readInt() == 1;
        resultId = source.readString();
    }

    public String getTitle() {
        return elementTitle;
    }

    public String getSubTitle() {
        return elementSubtitle;
    }

    /**
     * Hands the search view the static CREATOR, so it can rebuild this item from a Parcel.
     */
    public Parcelable.Creator getCreator() {
        return CREATOR;
    }

    @Override
    public String getImageUrl() {
        return artistImage;
    }

    @Override
    public String getResultId() {
        return resultId;
    }

    @Override
    public String getHighResImageUrl() {
        return artistImageHighRes;
    }

    public int getResourceIcon() {
        return iconResource;
    }

    public Boolean showArrow() {
        return showArrow;
    }

    @Override
    public Boolean isHeaderDivider() {
        return isHeaderDivider;
    }

    @Override
    public Boolean showImage() {
        return showImage;
    }

    public int getResultType() {
        return resultType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Boolean is written as 1 or 0. Adding or reordering a field here requires the same
     * change in the Parcel constructor, or every later read picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(elementTitle);
        parcel.writeString(elementSubtitle);
        parcel.writeString(artistImage);
        parcel.writeString(artistImageHighRes);
        parcel.writeInt(iconResource);
        parcel.writeInt(resultType);
        parcel.writeInt(showArrow ? 1 : 0);
        parcel.writeInt(isHeaderDivider ? 1 : 0);
        parcel.writeInt(showImage ? 1 : 0);
        parcel.writeString(resultId);
    }

    /**
     * Android calls createFromParcel when restoring parcelled suggestions, and newArray when it
     * needs a typed array.
     */
    public static final Creator<SongResultItem> CREATOR = new Creator<SongResultItem>() {
        public SongResultItem createFromParcel(Parcel in) {
            return new SongResultItem(in);
        }

        public SongResultItem[] newArray(int size) {
            return new SongResultItem[size];
        }
    };
}

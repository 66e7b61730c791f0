package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

/**
 * A row of the search bar's suggestion list.
 */
public interface SearchSuggestion extends Parcelable {

    String getTitle();

    String getSubTitle();

    /** What the row stands for; its click is dispatched on it. */
    int getResultType();

    String getResultId();

    String getImageUrl();

    String getHighResImageUrl();

    /** A divider row separates sections and is not clickable. */
    Boolean isHeaderDivider();

    Boolean showImage();

    /** Shows the arrow that moves the title into the query. */
    Boolean showArrow();
}

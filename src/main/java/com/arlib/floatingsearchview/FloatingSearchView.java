package com.arlib.floatingsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.List;

public class FloatingSearchView extends FrameLayout {

    public interface OnLeftMenuClickListener {
        void onMenuOpened();

        void onMenuClosed();
    }

    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion, String query);

        void onSearchAction();
    }

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowSearchKey(boolean show) {
    }

    public void setOnLeftMenuClickListener(OnLeftMenuClickListener listener) {
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    }

    public void setOnSearchListener(OnSearchListener listener) {
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
    }

    public String getQuery() {
        return "";
    }

    public void setSearchText(CharSequence text) {
    }

    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
    }

    public void clearSuggestions() {
    }

    public int getShowingItemsCount() {
        return 0;
    }

    public void setSearchFocusedInternal(boolean focused) {
    }

    public void showProgress() {
    }

    public void hideProgress() {
    }

    public void openMenu(boolean withAnim) {
    }

    public void closeMenu(boolean withAnim) {
    }
}

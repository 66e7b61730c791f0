/*
 * A search bar that floats over content, built from an inflated layout. The constructor connects
 * the left icon, the text field's focus, text and editor-action callbacks, and the suggestion
 * adapter. These callbacks report to the caller's listeners. setSearchFocusedInternal is the one
 * place that switches search mode: it sets mIsFocused, shows or hides the suggestion list and
 * keyboard, and calls the focus listener. mIsFocused decides what the left icon does and whether
 * typed text is reported. Callers feed rows through swapSuggestions; row clicks come back through
 * the adapter's AdapterListener.
 */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.adapter.AdapterListener;
import com.melmeria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search bar floating over the content: the left menu (hamburger) icon, the query, a progress
 * indicator, the icons of the floatingSearch_menu menu, and below it, while the bar is focused,
 * the list of suggestions.
 */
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

    private final View mMainLayout;
    private final ImageView mLeftAction;
    private final EditText mSearchInput;
    private final View mProgress;
    private final RecyclerView mSuggestionsList;
    private final SearchSuggestionsAdapter mSuggestionsAdapter;

    private OnLeftMenuClickListener mOnMenuClickListener;
    private OnMenuItemClickListener mActionMenuItemListener;
    private OnSearchListener mSearchListener;
    private OnQueryChangeListener mQueryListener;
    private OnFocusChangeListener mFocusChangeListener;

    /**
     * True while in search mode; only setSearchFocusedInternal assigns it. The focus and text
     * callbacks read it.
     */
    private boolean mIsFocused;
    /**
     * Which way the left icon points; only setMenuOpen changes it.
     */
    private boolean mMenuOpen;
    /**
     * False until setShowSearchKey(true), so the editor-action listener ignores the keyboard
     * action by default.
     */
    private boolean mShowSearchKey;
    /** Set while the query is changed in code, so that change is not reported as typing. */
    private boolean mSkipTextChangeEvent;
    /**
     * The text as of the last afterTextChanged. It starts empty, so typing "a" into a new bar
     * reports ("", "a").
     */
    private String mOldQuery = "";

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot true adds the layout's views as children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.floating_search_layout, this, true);
        mMainLayout = findViewById(R.id.search_bar_main);
        mLeftAction = (ImageView) findViewById(R.id.search_bar_left_action);
        mSearchInput = (EditText) findViewById(R.id.search_bar_text);
        mProgress = findViewById(R.id.search_bar_progress);
        mSuggestionsList = (RecyclerView) findViewById(R.id.search_suggestions_list);

        mSuggestionsAdapter = new SearchSuggestionsAdapter(new AdapterListener() {
            @Override
            public void onItemClicked(int index) {
                // The row is read by index before focus is cleared, because clearing focus
                // replaces the adapter's data with an empty list.
                SearchSuggestion suggestion = mSuggestionsAdapter.getDataSet().get(index);
                if (mSearchListener != null)
                    mSearchListener.onSuggestionClicked(suggestion, getQuery());
                setSearchFocusedInternal(false);
            }

            @Override
            public void onMoveItemToSearchClicked(int position) {
                // No skip flag is set here, so while focused this setText reaches
                // OnQueryChangeListener as if typed. The cursor then goes to the end of the title.
                mSearchInput.setText(mSuggestionsAdapter.getDataSet().get(position).getTitle());
                mSearchInput.setSelection(mSearchInput.length());
            }
        });
        mSuggestionsList.setLayoutManager(new LinearLayoutManager(context));
        mSuggestionsList.setAdapter(mSuggestionsAdapter);

        mLeftAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While searching, the left icon leaves the search; otherwise it toggles the menu.
                if (mIsFocused)
                    setSearchFocusedInternal(false);
                else if (mMenuOpen)
                    closeMenu(true);
                else
                    openMenu(true);
            }
        });

        mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setSearchFocusedInternal updates mIsFocused before it calls requestFocus. When
                // that requestFocus fires this callback again, the values match and the call does
                // not repeat.
                if (hasFocus != mIsFocused)
                    setSearchFocusedInternal(hasFocus);
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change is reported only if it is not skipped, the bar is focused, a listener
                // is set and the text differs from mOldQuery.
                String query = s.toString();
                if (!mSkipTextChangeEvent && mIsFocused && mQueryListener != null && !query.equals(mOldQuery))
                    mQueryListener.onSearchTextChanged(mOldQuery, query);
                // Clearing the flag here means setSearchText skips just the one change it causes.
                mSkipTextChangeEvent = false;
                // mOldQuery is updated even for skipped changes. After setSearchText("abc"),
                // typing "d" reports ("abc", "abcd").
                mOldQuery = query;
            }
        });
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter key reports both its down and up; only the down submits.
                if (!mShowSearchKey || (event != null && event.getAction() != KeyEvent.ACTION_DOWN))
                    return false;
                // Focus is cleared first, which hides the keyboard and suggestions. The query text
                // stays, so onSearchAction can still read getQuery().
                setSearchFocusedInternal(false);
                if (mSearchListener != null)
                    mSearchListener.onSearchAction();
                // Returning true consumes the action, so the editor does not also handle it.
                return true;
            }
        });

        // 0 means the floatingSearch_menu attribute is absent. The TypedArray is recycled before
        // the menu is inflated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingSearchView);
        int menuId = a.getResourceId(R.styleable.FloatingSearchView_floatingSearch_menu, 0);
        a.recycle();
        if (menuId != 0)
            inflateMenu(menuId);
    }

    /**
     * Shows an icon for each item of the menu resource; a tap hands the item to the
     * OnMenuItemClickListener. Each icon takes its item's id.
     */
    private void inflateMenu(int menuId) {
        LinearLayout menuView = (LinearLayout) findViewById(R.id.search_bar_menu);
        // The PopupMenu only turns the menu resource into a Menu whose items are read below; it is
        // not shown.
        PopupMenu popupMenu = new PopupMenu(getContext(), menuView);
        popupMenu.inflate(menuId);
        Menu menu = popupMenu.getMenu();
        // 40dp converted to pixels. At density 2.0 each icon is 80 by 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            ImageView icon = new ImageView(getContext());
            // Giving the icon its item's id lets callers find a menu icon by its menu item id.
            icon.setId(item.getItemId());
            icon.setImageDrawable(item.getIcon());
            icon.setContentDescription(item.getTitle());
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionMenuItemListener != null)
                        mActionMenuItemListener.onActionMenuItemSelected(item);
                }
            });
            menuView.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    /**
     * With the search key, the keyboard's search action submits the query
     * (OnSearchListener.onSearchAction).
     */
    public void setShowSearchKey(boolean show) {
        mShowSearchKey = show;
        // Chooses the keyboard's action key; the editor-action listener checks mShowSearchKey as
        // well.
        mSearchInput.setImeOptions(show ? EditorInfo.IME_ACTION_SEARCH : EditorInfo.IME_ACTION_NONE);
    }

    public void setOnLeftMenuClickListener(OnLeftMenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mActionMenuItemListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mSearchListener = listener;
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        mQueryListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mFocusChangeListener = listener;
    }

    /**
     * @return the text in the bar, already the new text while OnQueryChangeListener is told
     */
    public String getQuery() {
        return mSearchInput.getText().toString();
    }

    /**
     * Shows the text as the query without reporting it to the OnQueryChangeListener.
     */
    public void setSearchText(CharSequence text) {
        // The flag is set before setText, so the watcher that setText triggers skips reporting and
        // then clears it.
        mSkipTextChangeEvent = true;
        mSearchInput.setText(text);
    }

    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
        mSuggestionsAdapter.swapData(suggestions);
    }

    public void clearSuggestions() {
        // A fresh list is passed, so the list last given to swapSuggestions is not emptied.
        swapSuggestions(new ArrayList<SearchSuggestion>());
    }

    /**
     * @return how many suggestion rows show; none while the bar is not focused
     */
    public int getShowingItemsCount() {
        // The suggestion list is hidden while unfocused, so 0 is reported even if the adapter
        // still holds rows.
        return mIsFocused ? mSuggestionsAdapter.getItemCount() : 0;
    }

    /**
     * Focusing shows the suggestion list and calls onFocus; clearing the focus drops the
     * suggestions, hides the keyboard and calls onFocusCleared. The query stays.
     */
    public void setSearchFocusedInternal(boolean focused) {
        // Assigned before any requestFocus below, so the focus callback those calls trigger sees
        // the new state and returns without recursing.
        mIsFocused = focused;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused) {
            mSearchInput.requestFocus();
            mSuggestionsList.setVisibility(VISIBLE);
            imm.showSoftInput(mSearchInput, 0);
            if (mFocusChangeListener != null)
                mFocusChangeListener.onFocus();
        } else {
            // Taking focus to the main layout pulls it away from the text field.
            mMainLayout.requestFocus();
            // Rows are dropped on leaving search mode; new ones must be swapped in after the next
            // focus.
            clearSuggestions();
            mSuggestionsList.setVisibility(GONE);
            imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
            if (mFocusChangeListener != null)
                mFocusChangeListener.onFocusCleared();
        }
    }

    public void showProgress() {
        mProgress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(GONE);
    }

    /**
     * Turns the left menu icon to its open position and tells the OnLeftMenuClickListener.
     */
    public void openMenu(boolean withAnim) {
        setMenuOpen(true, withAnim);
        if (mOnMenuClickListener != null)
            mOnMenuClickListener.onMenuOpened();
    }

    public void closeMenu(boolean withAnim) {
        setMenuOpen(false, withAnim);
        if (mOnMenuClickListener != null)
            mOnMenuClickListener.onMenuClosed();
    }

    private void setMenuOpen(boolean open, boolean withAnim) {
        mMenuOpen = open;
        // 90 degrees when open, 0 when closed. A duration of 0 jumps straight to the end angle.
        mLeftAction.animate().rotation(open ? 90 : 0).setDuration(withAnim ? 250 : 0);
    }
}

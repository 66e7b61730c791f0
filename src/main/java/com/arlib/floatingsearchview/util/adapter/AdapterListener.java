/*
 * Callback for item clicks and for moving an item into search.
 */
package com.arlib.floatingsearchview.util.adapter;

public interface AdapterListener {

    void onItemClicked(int index);

    void onMoveItemToSearchClicked(int position);
}

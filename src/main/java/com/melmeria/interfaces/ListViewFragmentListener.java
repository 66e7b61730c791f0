/*
 * Callback for a click on an overflow-menu item attached to a view.
 */
package com.melmeria.interfaces;

import android.view.View;

public interface ListViewFragmentListener {
    public void onOverflowMenuItemClicked(View v, int item);
}

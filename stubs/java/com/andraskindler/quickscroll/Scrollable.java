/* Replacement for quickscroll's Scrollable (not served by any registry): the adapter side of a quick-scroll bar. */
package com.andraskindler.quickscroll;

public interface Scrollable {

    /** The label shown beside the scroll bar for this position. */
    String getIndicatorForPosition(int childposition, int groupposition);

    /** The list position the scroll bar jumps to. */
    int getScrollPosition(int childposition, int groupposition);
}

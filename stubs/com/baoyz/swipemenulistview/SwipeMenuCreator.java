package com.baoyz.swipemenulistview;

/**
 * Stand-in for SwipeMenuListView (not served here): fills the menu that a swiped row shows.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

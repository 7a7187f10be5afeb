/*
 * A swipe past the touch slop shows the whole menu at once, with no slide that follows the finger
 * and no half-way threshold, unlike the library, whose menu tracks the drag and animates open or
 * shut.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Stand-in for SwipeMenuListView (not served here): a row swiped to the left shows the menu that
 * the SwipeMenuCreator fills; a tap on one of its items calls onMenuItemClick(row, menu, item)
 * and closes the menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);

        void onSwipeMenuClose();
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private float downX;
    private int touchPosition = INVALID_POSITION;
    private int openPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                if (touchPosition != openPosition) {
                    close();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean row = touchPosition >= 0 && touchPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount();
                if (!swiping && row && downX - ev.getX() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    swiping = true;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                    openPosition = touchPosition;
                    invalidateViews();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    // The swipe is no tap on the row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void close() {
        if (openPosition != INVALID_POSITION) {
            openPosition = INVALID_POSITION;
            invalidateViews();
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeMenuClose();
            }
        }
    }

    /** Each row: the adapter's view, and the menu's items after it while the row is open. */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new row and ignores convertView, so rows are never recycled,
            // unlike the library, which reuses the convertView row and closes its menu.
            LinearLayout row = new LinearLayout(getContext());
            row.addView(adapter.getView(position, null, row), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (position == openPosition && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    int index = i;
                    ImageView view = new ImageView(getContext());
                    view.setBackground(items.get(i).background);
                    view.setImageResource(items.get(i).icon);
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setOnClickListener(v -> {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        close();
                    });
                    row.addView(view, new LinearLayout.LayoutParams(items.get(i).width, LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }
    }
}

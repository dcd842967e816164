/*
 * Horizontal row view that builds every adapter item on each layout and places them left to right,
 * shifted by scrollOffset. onTouchEvent changes scrollOffset on drags and requests a new layout,
 * which re-creates the children. A release near the press point becomes an item click on the child
 * under the finger.
 */
package silent.bestphotoeditor.com.AppContent.sticker;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays every item of its adapter side by side in one row, as high as the list. A drag scrolls
 * the row; a tap on an item is reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels scrolled from the start, kept between 0 and contentWidth minus the view width while
     * dragging.
     */
    private int scrollOffset;
    /**
     * Total width of all items from the last layout, used as the drag limit.
     */
    private int contentWidth;
    private float downX;
    private float lastX;
    private final int touchSlop;
    /**
     * Any data change or invalidation rebuilds the row on the next layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter so its changes no longer relayout this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled to its first item.
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are removed and every item is fetched again with no view to reuse, so
        // adapter.getView runs for all items on each layout, including during drags.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A fixed width is measured exactly, and anything else is measured at its natural
            // width.
            int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // An item without a width of its own is shown square.
            int width = child.getMeasuredWidth() > 0 ? child.getMeasuredWidth() : height;
            // Items left of the scroll position get negative x and are drawn clipped.
            child.layout(x - scrollOffset, 0, x - scrollOffset + width, height);
            x += width;
        }
        contentWidth = x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                // With contentWidth 1000 in a 400-wide view, the offset stays within 0..600.
                // Moving the finger 30px left adds 30.
                int maxOffset = Math.max(0, contentWidth - getWidth());
                scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset + (int) (lastX - x)));
                lastX = x;
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
                // A release within the touch slop of the press counts as a tap. Child i is adapter
                // position i because children are added in order.
                if (Math.abs(x - downX) <= touchSlop) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                return true;
            default:
                // Cancel and other actions are consumed without effect.
                return true;
        }
    }
}

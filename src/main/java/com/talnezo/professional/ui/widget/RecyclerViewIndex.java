/*
 * Keeps a drag handle in step with a RecyclerView in both directions. Scrolling the list fires the
 * scroll listener, which calls refresh to turn the list's scroll offset into a handle position.
 * Dragging the handle turns the touch's y into an adapter position, scrolls the list there and
 * labels the bubble from the adapter. The handle's selected state marks a drag in progress and is
 * read by both paths: while it is set, list scrolls do not move the handle. refresh and touch
 * handling do nothing until both setIndexLayout and setRecyclerView have been called, and
 * positions stay at the top while the measured height is still zero.
 */
package com.talnezo.professional.ui.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A–Z fast-scroll index beside a RecyclerView: a handle that follows the list and can be dragged,
 * with a bubble showing the letter of the row it points at. The letters come from the adapter,
 * which implements SectionLabelProvider.
 */
public class RecyclerViewIndex extends LinearLayout {

    /**
     * Implemented by the adapter; scrollListTo calls it only with a position already clamped to
     * 0..itemCount-1.
     */
    public interface SectionLabelProvider {
        String getSectionLetter(int position);
    }

    private RecyclerView recyclerView;
    private TextView bubble;
    private View handle;
    /**
     * Height from the last onSizeChanged; it is 0 before the first layout, which keeps the handle
     * at the top and makes scrollListTo return early.
     */
    private int viewHeight;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // While a drag is running the handle already sits under the finger, so the scrolls
            // caused by scrollListTo must not move it again.
            if (handle != null && !handle.isSelected()) {
                refresh();
            }
        }
    };

    public RecyclerViewIndex(Context context) {
        this(context, null);
    }

    public RecyclerViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the index layout, which holds the letter bubble and the drag handle.
     */
    public void setIndexLayout(@LayoutRes int layout, @IdRes int bubbleId, @IdRes int handleId) {
        // Clears the earlier layout, so calling this again replaces the bubble and handle instead
        // of adding a second pair.
        removeAllViews();
        inflate(getContext(), layout, this);
        bubble = (TextView) findViewById(bubbleId);
        handle = findViewById(handleId);
        if (bubble != null) bubble.setVisibility(INVISIBLE);
        refresh();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaches from the previous list so its scrolls no longer move this handle.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        // No refresh is done here, so the handle moves on the next scroll or size change.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Moves the handle to the list's scroll position; hidden while the list is empty.
     */
    public void refresh() {
        if (recyclerView == null || handle == null) return;
        // The distance the list can scroll; e.g. a range of 2000 with an extent of 800 gives 1200.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The whole index is hidden when there is no adapter or it has no rows.
        setVisibility(adapter != null && adapter.getItemCount() > 0 ? VISIBLE : INVISIBLE);
        // With the 1200 range above and an offset of 600 the proportion is 0.5, so on a 1000 px
        // view the handle is centred at y 500. A range of 0 (content fits on screen) keeps the
        // handle at the top.
        float proportion = range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0f;
        setHandlePosition(proportion * viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a handle or a list there is nothing to drag, so the default handling applies.
        if (handle == null || recyclerView == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the handle's column start a drag.
                if (event.getX() < handle.getX() - handle.getPaddingLeft()) return false;
                // Marks the drag so the scroll listener stops calling refresh until the finger
                // lifts; returning false above instead means no further events of that gesture
                // reach this view.
                handle.setSelected(true);
                if (bubble != null) bubble.setVisibility(VISIBLE);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Reached both on move and, by falling through, on the first touch, so the list
                // jumps to where the finger lands.
                setHandlePosition(event.getY());
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection lets later list scrolls move the handle again.
                handle.setSelected(false);
                if (bubble != null) bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollListTo(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Also keeps y / viewHeight from dividing by zero.
        if (adapter == null || adapter.getItemCount() == 0 || viewHeight == 0) return;
        int itemCount = adapter.getItemCount();
        float proportion = Math.max(0f, Math.min(1f, y / viewHeight));
        // With 50 rows on a 1000 px view, y 300 gives position 15; y 1000 gives 50, clamped to the
        // last row, 49.
        int position = Math.min(itemCount - 1, (int) (proportion * itemCount));

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (bubble != null && adapter instanceof SectionLabelProvider) {
            bubble.setText(((SectionLabelProvider) adapter).getSectionLetter(position));
        }
    }

    private void setHandlePosition(float y) {
        if (handle == null) return;
        int handleHeight = handle.getHeight();
        // Centres the handle on y but keeps it inside the view: with a 1000 px view and a 100 px
        // handle, y 20 gives 0 and y 990 gives 900.
        float top = Math.max(0, Math.min(viewHeight - handleHeight, y - handleHeight / 2f));
        handle.setY(top);
        if (bubble != null) {
            int bubbleHeight = bubble.getHeight();
            // The bubble's bottom edge sits at y, clamped the same way so it stays inside the
            // view.
            bubble.setY(Math.max(0, Math.min(viewHeight - bubbleHeight, y - bubbleHeight)));
        }
    }
}

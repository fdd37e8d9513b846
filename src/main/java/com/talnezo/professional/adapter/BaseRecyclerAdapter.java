package com.talnezo.professional.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows can be swiped away. A swipe is handed to the ActionListener; deleteAppointment
 * then shows the row in its undo state, and only when the undo time passes is the row removed and
 * the item handed back through onAppointmentEvent for the real deletion.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ActionListener {
        /**
         * A row was swiped; type is the ItemTouchHelper direction (LEFT or RIGHT).
         */
        void onAppointmentAction(int position, int type);

        /**
         * An item whose undo time passed and that left the list.
         */
        void onAppointmentEvent(Object event);
    }

    /**
     * Swipe directions (ItemTouchHelper flags), and the background and icon drawn behind a row
     * while it is swiped.
     */
    public static class AdapterConfig {
        final int swipeDirs;
        final Drawable background;
        final Drawable icon;
        final int iconMargin;

        public AdapterConfig(Context context, int swipeDirs, Drawable background, @DrawableRes int icon) {
            this.swipeDirs = swipeDirs;
            this.background = background;
            this.icon = icon != 0 ? ContextCompat.getDrawable(context, icon) : null;
            this.iconMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        }
    }

    private final long undoMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> pendingRemoval = new ArrayList<>();
    private final Map<Object, Runnable> pendingRunnables = new HashMap<>();
    private ActionListener actionListener;
    private ItemTouchHelper touchHelper;

    protected BaseRecyclerAdapter(long undoMillis) {
        this.undoMillis = undoMillis;
    }

    /**
     * The rows of the list, in adapter order.
     */
    protected abstract List<?> getItems();

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void attachSwipe(RecyclerView recyclerView, final AdapterConfig config) {
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, config.swipeDirs) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || isPendingRemoval(position)) return 0;
                return super.getSwipeDirs(rv, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The row comes back into place; the listener decides what happens to it.
                notifyItemChanged(position);
                if (actionListener != null) {
                    actionListener.onAppointmentAction(position, direction);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View item = viewHolder.itemView;
                if (dX != 0 && config.background != null) {
                    int left = dX > 0 ? item.getLeft() : item.getRight() + (int) dX;
                    int right = dX > 0 ? item.getLeft() + (int) dX : item.getRight();
                    config.background.setBounds(left, item.getTop(), right, item.getBottom());
                    config.background.draw(c);
                    if (config.icon != null) {
                        int w = config.icon.getIntrinsicWidth();
                        int h = config.icon.getIntrinsicHeight();
                        int top = item.getTop() + (item.getHeight() - h) / 2;
                        int iconLeft = dX > 0 ? item.getLeft() + config.iconMargin : item.getRight() - config.iconMargin - w;
                        config.icon.setBounds(iconLeft, top, iconLeft + w, top + h);
                        config.icon.draw(c);
                    }
                }
                super.onChildDraw(c, rv, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public boolean isPendingRemoval(int position) {
        List<?> items = getItems();
        return position >= 0 && position < items.size() && pendingRemoval.contains(items.get(position));
    }

    /**
     * Shows the row in its undo state; unless undone in time, the row is then removed and its item
     * passed to onAppointmentEvent.
     */
    public void deleteAppointment(int position) {
        List<?> items = getItems();
        if (position < 0 || position >= items.size()) return;
        final Object item = items.get(position);
        if (pendingRemoval.contains(item)) return;

        pendingRemoval.add(item);
        notifyItemChanged(position);

        Runnable removal = () -> remove(item);
        pendingRunnables.put(item, removal);
        handler.postDelayed(removal, undoMillis);
    }

    /**
     * Cancels a pending removal and shows the row again.
     */
    public void undo(Object item) {
        Runnable removal = pendingRunnables.remove(item);
        if (removal != null) {
            handler.removeCallbacks(removal);
        }
        pendingRemoval.remove(item);
        int position = getItems().indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @SuppressWarnings("unchecked")
    private void remove(Object item) {
        pendingRunnables.remove(item);
        pendingRemoval.remove(item);
        List<Object> items = (List<Object>) getItems();
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
        if (actionListener != null) {
            actionListener.onAppointmentEvent(item);
        }
    }

    /**
     * Drops pending removals (they are not carried out) and detaches the swipe handling.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        pendingRunnables.clear();
        pendingRemoval.clear();
        actionListener = null;
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
    }
}

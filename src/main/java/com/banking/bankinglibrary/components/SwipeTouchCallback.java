package com.banking.bankinglibrary.components;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.viewmodel.ScheduleTransferItem;

import app.model.ItemMoveListener;
import app.model.LifecycleListener;
import app.transfer.item.ScheduleTransferAdapter;

/** {@link ItemTouchHelper.Callback} with swipe touch bounding.
 *
 * Moves and swipes are forwarded to the provided ItemMoveListener.
 */
public final class SwipeTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the move and swipe events.
     *
     * @see SwipeTouchCallback.SwipeDrawListener
     */
    public final ItemMoveListener moveHandler;
    public final SwipeDrawListener swipeListener;
    /**
     * Both toggles start false, so neither swipe nor long-press drag works until enabled.
     */
    public boolean swipeEnabled;
    public boolean longPressDragEnabled;

    public SwipeTouchCallback(final ItemMoveListener moveHandler) {
        this(moveHandler, null);
    }

    /**
     *
     * @param moveHandler callbacks about moving and binding swipes to actual RecyclerView objects.
     * @param swipeListener callback described below, may be null.
     */
    public SwipeTouchCallback(final ItemMoveListener moveHandler, final SwipeDrawListener swipeListener) {
        super();
        this.moveHandler = moveHandler;
        this.swipeListener = swipeListener;
    }

    /** Provide a unified way to check if the item is currently showing its remove control.
     *
     * Only holders of a ScheduleTransferAdapter are checked.
     */
    public final boolean isRemoveShowing(final RecyclerView recyclerView, final RecyclerView.ViewHolder holder) {
        // Holders being removed or not yet bound report NO_POSITION and count as not showing the
        // remove control.
        final int i = holder.getBindingAdapterPosition();
        if (holder instanceof ScheduleTransferAdapter.ItemViewHolder && i != RecyclerView.NO_POSITION) {
            // Assumes an ItemViewHolder of ScheduleTransferAdapter always sits in a RecyclerView
            // whose adapter is a ScheduleTransferAdapter.
            final ScheduleTransferAdapter adapter = (ScheduleTransferAdapter) recyclerView.getAdapter();
            final ScheduleTransferItem item = adapter != null ? adapter.getCurrentList().get(i) : null;
            return item == null ? false : item.isShowingRemove();
        }
        return false;
    }

    /** Swipe and long press drag shouldn't be always on.
     *
     * Provide toggling for each option here.
     */
    public void setSwipeEnabled(final boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void setLongPressDragEnabled(final boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public final void clearView(final RecyclerView recycler, final RecyclerView.ViewHolder holder) {
        super.clearView(recycler, holder);
        // The fade drawn in onChildDraw changes alpha, so it is restored once the gesture ends;
        // onShow pairs with the onHide sent when the gesture started.
        holder.itemView.setAlpha(1.0f);
        if (holder instanceof LifecycleListener) {
            ((LifecycleListener) holder).onShow();
        }
    }

    /** Allowance for movement happens here.
     */
    @Override
    public final int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // An item showing its remove control can be neither dragged nor swiped.
        if (isRemoveShowing(recyclerView, viewHolder)) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        } else {
            // Grids drag in all four directions and never swipe; other layouts drag vertically and
            // swipe toward start or end.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            }
        }
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    /**
     * If no {@link SwipeTouchCallback.SwipeDrawListener} is provided, we will draw the layer with fading and in motion.
     * If {@link SwipeTouchCallback.SwipeDrawListener} is provided, it draws first and the default drawing
     * is only used when it returns false.
     */
    @Override
    public final void onChildDraw(final Canvas c, final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState,
            final boolean isCurrentlyActive) {
        if (ItemTouchHelper.ACTION_STATE_SWIPE == actionState) {
            // A listener that returns false falls back to the default drawing.
            if (swipeListener != null) {
                if (!swipeListener.onSwipeDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            } else {
                // fade out or fade in
                // get delta rate between dx and width of the item viewHolder
                // this mean that fading speed depends on item view width
                final float threshold = (float) viewHolder.itemView.getWidth() / 4;
                // Threshold is a quarter of the item width: width 400 gives 100, so dX 50 moves 50
                // with alpha 0.5, and dX -250 stops at -100 with alpha 0.
                float position = Math.max(-threshold, Math.min(threshold, dX));
                viewHolder.itemView.setTranslationX(position);
                final float alpha = 1.0f - Math.abs(position) / threshold;
                viewHolder.itemView.setAlpha(alpha);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**Handle movement events forward to custom logic outside.
     *
     * If types don't match, moving is denied.
     * Other than that, provide data out.
     */
    @Override
    public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source,
            final RecyclerView.ViewHolder target) {
        // Only holders of the same view type can swap places; otherwise the move handler is not
        // asked.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        } else {
            return moveHandler.onMove(recyclerView, source, target);
        }
    }

    @Override
    public final void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        // onHide fires when a drag or swipe starts; the idle state may bring a null holder, which
        // is skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof LifecycleListener) {
                ((LifecycleListener) viewHolder).onHide();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void onSwiped(final RecyclerView.ViewHolder viewHolder, final int swipeDir) {
        // The swipe direction goes to onItemBound unchanged.
        moveHandler.onItemBound(viewHolder, swipeDir);
    }

    /** This interface is for putting swipe draw override behavior.
     */
    public interface SwipeDrawListener {

        /**
         * Parameters follow {@link ItemTouchHelper.Callback#onChildDraw}.
         *
         * @return When this is true, the default drawing is skipped.
         */
        boolean onSwipeDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive);
    }
}

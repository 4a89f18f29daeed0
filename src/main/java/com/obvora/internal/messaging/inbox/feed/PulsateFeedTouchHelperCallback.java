/*
 * Animates swipe-to-reveal on inbox feed rows. Rather than let ItemTouchHelper move the whole row,
 * onChildDraw slides only the inner card of a talk or campaign row to the left and scales the
 * delete button behind it in step. Swipes toward start or end are accepted, but the swipe
 * threshold and escape velocity returned here are so large that a gesture does not complete a
 * swipe, and onSwiped does nothing. Reordering is off because no drag flags are set and onMove
 * refuses every move.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.internal.messaging.inbox.viewholder.PulsateCardViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateTalkViewHolder;

public class PulsateFeedTouchHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // ItemTouchHelper compares fling speed against this value and swipe distance, as a
        // fraction of the row width, against the threshold below; both values lie far beyond what
        // a gesture reaches, so the card stays where onChildDraw puts it.
        return 16777215f;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 16777215f;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    // The card offset is derived from dX: a leftward swipe reveals the delete button,
    // a rightward one snaps the card back to 0.
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipe frames are handled, and super is not called, so the default drawing never
        // translates the whole row.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View behindView = null;
            CardView cardContent = null;
            // View type 2 is a talk, view type 1 is a campaign card
            if (viewHolder.getItemViewType() == 2) {
                PulsateTalkViewHolder viewHolderTalk = ((PulsateTalkViewHolder) viewHolder);
                InboxCardTalkParentBinding binding = viewHolderTalk.mBinding;
                behindView = binding.imageButtonDelete;
                cardContent = binding.cardTalkContent.cardView;
            } else if (viewHolder.getItemViewType() == 1) {
                PulsateCardViewHolder cardViewHolder = ((PulsateCardViewHolder) viewHolder);
                InboxCardCampaignParentBinding binding = cardViewHolder.mBinding;
                behindView = binding.imageButtonDelete;
                cardContent = binding.cardContent.cardView;
            }
            // Any other view type leaves both views null, and the frame draws nothing.
            if (behindView != null && cardContent != null) {
                float offset = 0f;
                // While the finger is down, the offset follows the leftward drag and is clamped to
                // between 0 and the row width; for example, width 400 and dX -60 give offset 60.
                if (isCurrentlyActive) {
                    // An already opened card moves a further quarter width once dragged past a sixth of it
                    if (cardContent.getTranslationX() < 0 && cardContent.getTranslationX() - dX < -viewHolder.itemView.getWidth() / 6) {
                        dX += -(viewHolder.itemView.getWidth() / 4);
                    }
                    offset = -Math.min(0f, dX);
                    offset = Math.min(offset, viewHolder.itemView.getWidth());
                } else {
                    // After release, a rightward movement closes the card. If the button is
                    // already fully grown (scale 1 from an earlier frame), the card stays at least
                    // a quarter width open: width 400 and dX -30 give offset 100. A partly grown
                    // button lets the card follow dX back toward 0.
                    if (dX > 0) {
                        offset = 0;
                    } else {
                        if (behindView.getScaleX() == 1 && behindView.getScaleY() == 1) {
                            offset = Math.max(-dX, viewHolder.itemView.getWidth() / 4);
                        } else {
                            offset = -dX;
                        }
                    }
                }

                // Offset 60 on a 400-wide row gives 60 / 100 = 0.6; offsets past a quarter width
                // cap at 1.
                float ratio = offset / (viewHolder.itemView.getWidth() / 4);
                ratio = Math.min(ratio, 1);

                // The delete button reaches full size at a quarter width swipe
                behindView.setScaleX(ratio);
                behindView.setScaleY(ratio);
                cardContent.setCardElevation(7);
                cardContent.setTranslationX(-offset);

                // The default UI util is given the inner card rather than the row, with the same
                // -offset, so its translation matches the one set just above.
                ItemTouchUIUtil DEFAULT_UI_UTIL = ItemTouchHelper.Callback.getDefaultUIUtil();
                DEFAULT_UI_UTIL.onDraw(c, recyclerView, cardContent, -offset, dY, actionState, isCurrentlyActive);
            }
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

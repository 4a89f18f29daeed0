/*
 * Gives feed rows a swipe-to-reveal delete button through ItemTouchHelper. Swiping is enabled
 * toward start or end, but the threshold and escape velocity are so large that a swipe is
 * effectively never completed, which is why onSwiped is empty. During a swipe, onChildDraw moves
 * only the inner card view left and scales the delete button in proportion to the offset.
 */
package com.obvora.internal.features.feed.feed.ui

import android.graphics.Canvas
import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.obvora.internal.features.feed.viewholder.PulsateCardViewHolder
import com.obvora.internal.features.feed.viewholder.PulsateTalkViewHolder

class PulsateFeedTouchHelperCallback : ItemTouchHelper.Callback() {

  override fun getMovementFlags(recyclerView: RecyclerView,
                                viewHolder: RecyclerView.ViewHolder): Int {
    // No drag directions are allowed, only horizontal swipe.
    return makeMovementFlags(0, ItemTouchHelper.START or ItemTouchHelper.END)
  }

  override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                      target: RecyclerView.ViewHolder): Boolean {
    return false
  }

  override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
    // Far beyond any fraction of the item width, so releasing the row never passes the swipe
    // threshold.
    return 16777215f
  }

  override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
    // A fling cannot reach this velocity either, so the row is never dismissed.
    return 16777215f
  }

  override fun isLongPressDragEnabled(): Boolean {
    return true
  }

  override fun isItemViewSwipeEnabled(): Boolean {
    return true
  }

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
  }

  override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView,
                           viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                           actionState: Int, isCurrentlyActive: Boolean) {
    // Other action states fall through without drawing anything here.
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

      val deleteButton: View?
      var cardView: CardView? = null

      // Talk and card rows supply their own delete button and card. Any other view type leaves
      // cardView null and returns early.
      if (viewHolder.itemViewType == PulsateFeedRecyclerAdapter.INBOX_ITEM_TALK) {
        val talkViewHolder = viewHolder as PulsateTalkViewHolder
        deleteButton = talkViewHolder.mBinding.imageButtonDelete
        cardView = talkViewHolder.mBinding.cardTalkContent.cardView
      } else if (viewHolder.itemViewType == PulsateFeedRecyclerAdapter.INBOX_ITEM_CARD) {
        val openViewHolder = viewHolder as PulsateCardViewHolder
        deleteButton = openViewHolder.mBinding.imageButtonDelete
        cardView = openViewHolder.mBinding.cardContent.cardView
      } else {
        deleteButton = null
      }

      if (deleteButton == null || cardView == null) {
        return
      }

      // startX is the positive distance the card sits to the left of its resting position.
      val startX = if (isCurrentlyActive) {

        // For a 600 px wide item, the maximum swipe is -150 and the stop offset is -100.
        val getMaxSwipeXValue = -(viewHolder.itemView.width / 4)
        val getSwipeLeftStopOffset = -(viewHolder.itemView.width / 6)

        val swipeLeftOffsetXLimit = getSwipeLeftStopOffset.toFloat()
        // Example at width 600: translationX -120 and dX -10 give -110, which is below -100, so
        // targetX becomes -160 and startX becomes 160.
        val targetX = if (cardView.translationX < 0 && cardView.translationX - dX < swipeLeftOffsetXLimit) {
          // card already moved past the stop offset: shift the drag by the maximum swipe distance
          dX + getMaxSwipeXValue.toFloat()
        } else {
          dX
        }
        // Only leftward movement counts: dX -50 gives 50, any positive dX gives 0, and the result
        // is capped at the item width.
        Math.min(-Math.min(0f, targetX), viewHolder.itemView.width.toFloat())

      } else {
        // With dX > 0 the row is moving right, so the card snaps back to rest.
        val dirIsLeft = dX > 0
        if (dirIsLeft) {
          0f
        } else {

          // With the button fully shown, the offset is capped at a quarter width, so the card
          // stays open. At width 600, dX -200 gives 150.
          if (deleteButton.scaleX == 1f && deleteButton.scaleY == 1f) {
            val start = -dX
            val targetValueEnd = (viewHolder.itemView.width / 4).toFloat()
            val hasCompleted = Math.min(start, targetValueEnd)
            hasCompleted

          } else {
            -dX
          }

        }
      }

      // The button scale follows the offset: 75 px of a 150 px quarter width gives 0.5, then it is
      // capped at 1.
      var scale = startX / (viewHolder.itemView.width / 4)


      scale = Math.min(scale, 1f)


      // A zero-width item makes 0/0 into NaN. Skipping that case keeps the previous scale.
      if (!java.lang.Float.isNaN(scale)) {
        deleteButton.scaleX = scale
        deleteButton.scaleY = scale

      }

      cardView.cardElevation = 7f

      cardView.translationX = -startX

      // Only the card is passed in, so the row and its delete button stay in place while the card
      // moves.
      ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, cardView,
          -startX, dY, actionState, isCurrentlyActive)
    }
  }

}

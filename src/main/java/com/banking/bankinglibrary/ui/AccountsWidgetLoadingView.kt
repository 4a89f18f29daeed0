/*
 * Shows a two-card shimmer placeholder while accounts load. Init rounds the cards' outer corners
 * and pins both inner layouts to this view. Callers then drive the animation with startShimmer and
 * stopShimmer, and can collapse the second card to leave a single card.
 */
package com.banking.bankinglibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.binding.AccountsWidgetLoadingBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import layout.LayoutUtils

class AccountsWidgetLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflating with attach set to true makes the bound layout a child of this view.
     */
    private val binding = AccountsWidgetLoadingBinding.inflate(LayoutInflater.from(context), this, true)
    val accountsWidgetLoadingView: AccountsWidgetLoadingBinding
        get() = binding
    val loadingCardViewFirst: MaterialCardView = binding.accountsLoadingCardViewFirst
    val loadingCardViewSecond: MaterialCardView = binding.accountsLoadingCardViewSecond
    val shimmerViewFirst: ShimmerFrameLayout = binding.accountsLoadingViewShimmerLayoutFirst
    val shimmerViewSecond: ShimmerFrameLayout = binding.accountsLoadingViewShimmerLayoutSecond
    val divider: View = binding.divider

    init {
        // Only the top corners of the first card and the bottom corners of the second are rounded,
        // so the two stacked cards look like one shape.
        LayoutUtils.setCornerRadii(loadingCardViewFirst, 40f, 40f, 0f, 0f)
        LayoutUtils.setCornerRadii(loadingCardViewSecond, 0f, 0f, 40f, 40f)
        // One constraint set is reused for both inner layouts
        val constraintSet = ConstraintSet()
        // Each clone replaces the set's earlier contents, so each clone must come right before its
        // own connectToParent call.
        constraintSet.clone(binding.accountsWidgetLoadingViewLayoutFirst)
        LayoutUtils.connectToParent(constraintSet, binding.accountsWidgetLoadingViewLayoutFirst, this)
        constraintSet.clone(binding.accountsWidgetLoadingViewLayoutSecond)
        LayoutUtils.connectToParent(constraintSet, binding.accountsWidgetLoadingViewLayoutSecond, this)
    }

    /** The first card's shimmer, at the head of the placeholder. */
    val headerShimmer: View
        get() = binding.accountsLoadingViewShimmerLayoutFirst

    /**
     * Both shimmers start and stop together, so the two cards stay in step.
     */
    fun startShimmer() {
        shimmerViewFirst.startShimmer()
        shimmerViewSecond.startShimmer()
    }

    fun stopShimmer() {
        shimmerViewFirst.stopShimmer()
        shimmerViewSecond.stopShimmer()
    }

    /**
     * The divider hides with the second card, and GONE removes both from layout so no empty gap
     * remains.
     */
    fun setSecondShimmerVisibility(isVisible: Boolean) {
        divider.visibility = if (isVisible) VISIBLE else GONE
        loadingCardViewSecond.visibility = if (isVisible) VISIBLE else GONE
    }

}

/*
 * A loading placeholder with two shimmering cards. All its setup happens once in init. It inflates
 * the layout and looks up every expected child by id through ViewFinder. If any child is missing
 * it fails at once with an exception naming the resource. It then rounds the outer corners of the
 * two cards and runs the constraint helpers on the two inner layouts. The only state kept
 * afterwards is the two shimmer layouts, exposed as public read-only fields.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.banking.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import viewhelpers.ViewFinder
import viewhelpers.ViewHelpers

class AccountsWidgetLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Both shimmer fields are non-null vals assigned inside init, so they are ready as soon as the
     * constructor returns.
     */
    val shimmerFirst: ShimmerFrameLayout
    val shimmerSecond: ShimmerFrameLayout

    init {
        // Inflating with attachToRoot false returns the inflated root itself, which the lookups
        // below and the LinearLayout cast need. Passing true would return this view instead, so
        // the root is attached by hand with addView.
        val view = LayoutInflater.from(context).inflate(R.layout.accounts_widget_loading_view, this, false)
        addView(view)
        val accountsLoadingCardViewFirst =
            ViewFinder.findChildView(R.id.accountsLoadingCardViewFirst, view) as MaterialCardView?
                ?: missingView(view, R.id.accountsLoadingCardViewFirst)
        val accountsLoadingCardViewSecond =
            ViewFinder.findChildView(R.id.accountsLoadingCardViewSecond, view) as MaterialCardView?
                ?: missingView(view, R.id.accountsLoadingCardViewSecond)
        val accountsLoadingViewShimmerLayoutFirst =
            ViewFinder.findChildView(R.id.accountsLoadingViewShimmerLayoutFirst, view) as ShimmerFrameLayout?
                ?: missingView(view, R.id.accountsLoadingViewShimmerLayoutFirst)
        val accountsLoadingViewShimmerLayoutSecond =
            ViewFinder.findChildView(R.id.accountsLoadingViewShimmerLayoutSecond, view) as ShimmerFrameLayout?
                ?: missingView(view, R.id.accountsLoadingViewShimmerLayoutSecond)
        val accountsWidgetLoadingViewLayoutFirst =
            ViewFinder.findChildView(R.id.accountsWidgetLoadingViewLayoutFirst, view) as ConstraintLayout?
                ?: missingView(view, R.id.accountsWidgetLoadingViewLayoutFirst)
        val accountsWidgetLoadingViewLayoutSecond =
            ViewFinder.findChildView(R.id.accountsWidgetLoadingViewLayoutSecond, view) as ConstraintLayout?
                ?: missingView(view, R.id.accountsWidgetLoadingViewLayoutSecond)
        // These lookups keep no reference, so they only check that each view exists. The divider
        // lookup has no cast, so any View type passes for it.
        ViewFinder.findChildView(R.id.bottomViewFirst, view) as MaterialCardView? ?: missingView(view, R.id.bottomViewFirst)
        ViewFinder.findChildView(R.id.bottomViewSecond, view) as MaterialCardView? ?: missingView(view, R.id.bottomViewSecond)
        ViewFinder.findChildView(R.id.divider, view) ?: missingView(view, R.id.divider)
        ViewFinder.findChildView(R.id.middleViewFirst, view) as MaterialCardView? ?: missingView(view, R.id.middleViewFirst)
        ViewFinder.findChildView(R.id.middleViewSecond, view) as MaterialCardView? ?: missingView(view, R.id.middleViewSecond)
        ViewFinder.findChildView(R.id.topViewFirst, view) as MaterialCardView? ?: missingView(view, R.id.topViewFirst)
        ViewFinder.findChildView(R.id.topViewSecond, view) as MaterialCardView? ?: missingView(view, R.id.topViewSecond)
        val binding = view as LinearLayout
        shimmerFirst = accountsLoadingViewShimmerLayoutFirst
        shimmerSecond = accountsLoadingViewShimmerLayoutSecond
        // With the corner order topLeft, topRight, bottomRight, bottomLeft, the first card gets
        // only its top two corners rounded to 40f and the second only its bottom two.
        ViewHelpers.setCardCorners(accountsLoadingCardViewFirst, 40f, 40f, 0.0f, 0.0f)
        ViewHelpers.setCardCorners(accountsLoadingCardViewSecond, 0.0f, 0.0f, 40f, 40f)
        // Both inner layouts go through the same two calls on one local ConstraintSet, the first
        // layout before the second. The set is not kept after this block.
        ConstraintSet().apply {
            f(accountsWidgetLoadingViewLayoutFirst)
            ViewHelpers.applyConstraints(this, accountsWidgetLoadingViewLayoutFirst, this@AccountsWidgetLoadingView)
            f(accountsWidgetLoadingViewLayoutSecond)
            ViewHelpers.applyConstraints(this, accountsWidgetLoadingViewLayoutSecond, this@AccountsWidgetLoadingView)
        }
    }

    /**
     * Returning Nothing lets this sit on the right of ?:, so the compiler treats each lookup
     * result as non-null. getResourceName gives the full package:id/name form in the message.
     */
    private fun missingView(parent: View, id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ${parent.resources.getResourceName(id)}")
    }
}

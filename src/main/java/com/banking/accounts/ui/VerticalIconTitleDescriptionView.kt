/*
 * A card showing an icon, a title and a description. On construction it inflates the card and
 * checks that all four child views exist. It then builds VerticalIconTitleDescriptionViewBinding
 * by hand from the card and those children. It rounds all four corners to 40f and applies
 * constraints to the inner layout. Callers can later replace the corners through
 * setCardCornerShapeAppearance, which reshapes the same root card.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.banking.R
import com.google.android.material.card.MaterialCardView
import databinding.VerticalIconTitleDescriptionViewBinding
import viewhelpers.ViewFinder
import viewhelpers.ViewHelpers

class VerticalIconTitleDescriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding: VerticalIconTitleDescriptionViewBinding
    /**
     * Set to the inflated card, the same object passed first into binding, so changes made through
     * either one reach the same view.
     */
    val root: MaterialCardView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.vertical_icon_title_description_view, this, false)
        addView(view)
        val description = ViewFinder.findChildView(R.id.description, view) as TextView?
            ?: missingView(view, R.id.description)
        val titleIcon = ViewFinder.findChildView(R.id.titleIcon, view) as ImageView?
            ?: missingView(view, R.id.titleIcon)
        val titleText = ViewFinder.findChildView(R.id.titleText, view) as TextView?
            ?: missingView(view, R.id.titleText)
        val verticalIconTitleDescriptionLayout =
            ViewFinder.findChildView(R.id.verticalIconTitleDescriptionLayout, view) as ConstraintLayout?
                ?: missingView(view, R.id.verticalIconTitleDescriptionLayout)
        // Throws ClassCastException if the layout's root element is not a MaterialCardView.
        val cardView = view as MaterialCardView
        binding = VerticalIconTitleDescriptionViewBinding(
            cardView,
            description,
            titleIcon,
            titleText,
            verticalIconTitleDescriptionLayout
        )
        root = cardView
        ViewHelpers.setCardCorners(root, 40f, 40f, 40f, 40f)
        ConstraintSet().apply {
            f(verticalIconTitleDescriptionLayout)
            ViewHelpers.applyConstraints(this, verticalIconTitleDescriptionLayout, this@VerticalIconTitleDescriptionView)
        }
    }

    /**
     * Arguments run clockwise from top-left and pass straight through in that order, replacing the
     * 40f defaults set in init.
     */
    fun setCardCornerShapeAppearance(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ) {
        ViewHelpers.setCardCorners(root, topLeft, topRight, bottomRight, bottomLeft)
    }

    /**
     * Fails construction with the full resource name of the missing child.
     */
    private fun missingView(parent: View, id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ${parent.resources.getResourceName(id)}")
    }
}

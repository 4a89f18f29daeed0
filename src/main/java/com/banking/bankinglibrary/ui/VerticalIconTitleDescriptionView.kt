/*
 * Shows a rounded card with an icon, a title, an optional description and an optional try-again
 * button. Init rounds all four corners to 40, styles the button from the primary button colours,
 * and pins the inner layout to this view. setIconTitleDescription fills the content from an
 * InfoRowModel. The other setters change corner radii or inner padding afterwards.
 */
package com.banking.bankinglibrary.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.binding.VerticalIconTitleDescriptionBinding
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.InfoRowModel
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import androidx.core.content.ContextCompat as ColorResolver
import layout.LayoutUtils

class VerticalIconTitleDescriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = VerticalIconTitleDescriptionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The card is the inflated root, so corner changes apply to it and not to this
     * ConstraintLayout.
     */
    private val cardView: MaterialCardView = binding.root
    val tryAgainButton: MaterialButton = binding.tryAgainButton

    init {
        LayoutUtils.setCornerRadii(cardView, 40f, 40f, 40f, 40f)
        // One ColorStateList drives the button's text, ripple and stroke, so all three follow the
        // same state changes.
        val buttonStateList: ColorStateList = ColorConfig.getPrimaryButtonColors()
        tryAgainButton.setTextColor(buttonStateList)
        tryAgainButton.rippleColor = buttonStateList
        tryAgainButton.strokeColor = buttonStateList
        val constraintSetFirst = ConstraintSet()
        constraintSetFirst.clone(binding.verticalIconTitleDescriptionLayout)
        LayoutUtils.connectToParent(constraintSetFirst, binding.verticalIconTitleDescriptionLayout, this)
    }

    fun setIconTitleDescription(iconTitleDescriptionModel: InfoRowModel, isTryAgainEnabled: Boolean = false) {
        binding.titleIcon.background = ColorResolver.getDrawable(context, iconTitleDescriptionModel.drawableResourceId)
        // A null titleResourceId sets the title text to null, which clears the title.
        binding.titleText.text = iconTitleDescriptionModel.titleResourceId?.let { Utils.getResourceString(it) }
        // A null description leaves the previously shown text in place, unlike the title.
        iconTitleDescriptionModel.description?.let { binding.description.text = it }
        // The parameter defaults to false, so every call hides the button unless true is passed.
        tryAgainButton.visibility = if (isTryAgainEnabled) VISIBLE else GONE
    }

    fun setCardCornerShapeAppearance(
        topLeftCornerSize: Float,
        topRightCornerSize: Float,
        bottomLeftCornerSize: Float,
        bottomRightCornerSize: Float
    ) {
        LayoutUtils.setCornerRadii(cardView, topLeftCornerSize, topRightCornerSize, bottomLeftCornerSize, bottomRightCornerSize)
    }

    fun setPaddingToRootView(leftPadding: Int, topPadding: Int, rightPadding: Int, bottomPadding: Int) {
        // Padding goes on the inner layout and not the card, so the content is inset while the
        // card's edges stay put.
        binding.verticalIconTitleDescriptionLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
    }

}

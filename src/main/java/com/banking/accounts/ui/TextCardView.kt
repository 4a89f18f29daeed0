/*
 * Renders a Material card holding one central text view, styled from a TextCardViewModel.
 * bindModel first resets the card's own layout, padding and elevation through applyDefaultLayout.
 * It then copies only the model's non-null text, size and color, so unset fields keep their
 * earlier values. Corners, text gravity and the click callback are set through separate calls.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.banking.R
import com.banking.core.models.response.ActionModel
import com.google.android.material.card.MaterialCardView
import databinding.TextCardBinding
import layout.LayoutUtils
import app.accounts.ui.TextCardViewModel

class TextCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MaterialCardView(context, attrs, defStyle) {

    val binding = TextCardBinding.inflate(LayoutInflater.from(context), this)

    val cardView: MaterialCardView = this

    /**
     * Replaces the card's layout params with new LinearLayout params that are full width, wrapped
     * height and centered, so any params set earlier are discarded. It also applies the same
     * padding dimension to all four sides.
     */
    fun applyDefaultLayout() {
        val contentPadding = context.resources.getDimensionPixelOffset(R.dimen.card_view_content_padding)
        val cardLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setElevation(context.resources.getDimension(R.dimen.card_view_no_elevation))
        setContentPadding(contentPadding, contentPadding, contentPadding, contentPadding)
        cardLayoutParams.gravity = Gravity.CENTER
        layoutParams = cardLayoutParams
    }

    fun bindModel(textCardViewModel: TextCardViewModel) {
        cardView.run {
            applyDefaultLayout()
        }

        textCardViewModel.run {
            centralText?.let {
                binding.centralTextView.text = it
            }

            // The size is in raw pixels: a value of 42 gives 42 px regardless of screen density or
            // font scale.
            centralTextSize?.let {
                binding.centralTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, centralTextSize!!.toFloat())
            }

            textColor?.let {
                binding.centralTextView.setTextColor(textColor!!)
            }
        }
    }

    fun setCardCornerShapeAppearance(topLeftCornerSize: Float,
                                     topRightCornerSize: Float,
                                     bottomLeftCornerSize: Float,
                                     bottomRightCornerSize: Float) {
        LayoutUtils.setCornerRadii(cardView, topLeftCornerSize, topRightCornerSize, bottomLeftCornerSize, bottomRightCornerSize)
    }

    /**
     * A click passes the ActionModel captured here, not one read at click time.
     */
    fun setCardViewOnClickListener(utility: ActionModel,
                                   onAccountWidgetUtilityCardSelected: (ActionModel) -> Unit) {
        cardView.setOnClickListener {
            onUtilityClicked(onAccountWidgetUtilityCardSelected, utility, it)
        }
    }

    /**
     * Replaces the text view's layout params with wrap-content FrameLayout params that carry only
     * the given gravity, so any margins set earlier are dropped.
     */
    fun setTextGravity(gravityId: Int) {
        val centralTextViewLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        centralTextViewLayoutParams.gravity = gravityId
        binding.centralTextView.layoutParams = centralTextViewLayoutParams
    }

    companion object {
        private fun onUtilityClicked(onAccountWidgetUtilityCardSelected: (ActionModel) -> Unit, utility: ActionModel,
                                     it: View) {
            onAccountWidgetUtilityCardSelected.invoke(utility)
        }
    }
}

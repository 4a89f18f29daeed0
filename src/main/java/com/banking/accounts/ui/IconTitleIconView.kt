/*
 * Shows an optional icon loaded from a URL, a title and an optional right-hand favorite icon for
 * an IconTitleIconModel. bindModel draws the model's current state. setRightIconClickListener then
 * lets a tap flip that same model's isRightIconSelected flag, redraw the icon the way bindModel
 * does, and report the changed model to the caller.
 */
package com.banking.accounts.ui

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.banking.R
import com.banking.bankinglibrary.utils.Utils
import com.bumptech.glide.Glide
import databinding.IconTitleIconBinding
import app.branding.theme.ThemeColors
import layout.LayoutUtils
import app.accounts.ui.IconTitleIconModel

class IconTitleIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    val binding = IconTitleIconBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val constraintSetIconTitleIconLayout = ConstraintSet()
        constraintSetIconTitleIconLayout.clone(binding.iconTitleIconLayout)
        LayoutUtils.connectToParent(constraintSetIconTitleIconLayout, binding.iconTitleIconLayout, this)
    }

    fun bindModel(iconTitleIconModel: IconTitleIconModel) {
        binding.iconView.run {
            // A null or empty URL hides the icon; otherwise Glide loads it using the application
            // context rather than this view's context.
            if (iconTitleIconModel.iconUrl.isNullOrEmpty()) {
                visibility = GONE
            } else {
                visibility = VISIBLE
                Glide.with(Utils.getAppContext()).load(iconTitleIconModel.iconUrl).into(this)
            }
        }

        // A null title leaves whatever text was set before, so a reused view keeps its previous
        // title.
        iconTitleIconModel.title?.let { title ->
            binding.titleView.text = title
        }

        // Only a positive resource id shows the right icon; zero or a negative id hides it. When
        // it is shown and the model is selected, it gets the favorite color tint (SRC_IN) and the
        // favorited label. Otherwise the tint is cleared and it gets the unfavorited label.
        if (iconTitleIconModel.iconResourceId > 0) {
            binding.rightIconView.run {
                visibility = VISIBLE
                setImageResource(iconTitleIconModel.iconResourceId)
                if (iconTitleIconModel.isRightIconSelected) {
                    setColorFilter(ThemeColors.favoriteColor(), PorterDuff.Mode.SRC_IN)
                    contentDescription = this@IconTitleIconView.resources.getString(R.string.favorited_account_label)
                } else {
                    clearColorFilter()
                    contentDescription = this@IconTitleIconView.resources.getString(R.string.unfavorited_account_label)
                }
            }
        } else {
            binding.rightIconView.visibility = GONE
        }
    }

    /**
     * The listener keeps the model passed here, so it must be set again whenever the view is bound
     * to a different model.
     */
    fun setRightIconClickListener(iconTitleIconModel: IconTitleIconModel, onRightIconSelected: (IconTitleIconModel) -> Unit) {
        binding.rightIconView.setOnClickListener {
            toggleFavorite(iconTitleIconModel, this, onRightIconSelected, it)
        }
    }

    companion object {
        /**
         * The icon and the flag are updated before the callback runs, so the callback always
         * receives the model in its new state.
         */
        private fun toggleFavorite(model: IconTitleIconModel, view: IconTitleIconView,
                                   onRightIconSelected: (IconTitleIconModel) -> Unit, it: View) {
            if (model.isRightIconSelected) {
                view.binding.rightIconView.run {
                    clearColorFilter()
                    contentDescription = view.resources.getString(R.string.unfavorited_account_label)
                }

                model.isRightIconSelected = false
            } else {
                view.binding.rightIconView.run {
                    setColorFilter(ThemeColors.favoriteColor(), PorterDuff.Mode.SRC_IN)
                    contentDescription = view.resources.getString(R.string.favorited_account_label)
                }

                model.isRightIconSelected = true
            }

            onRightIconSelected.invoke(model)
        }
    }
}

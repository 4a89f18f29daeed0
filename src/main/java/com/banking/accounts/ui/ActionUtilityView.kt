package com.banking.accounts.ui

import app.accounts.ui.ActionUtilityModel
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.ActionModel
import databinding.ActionUtilityBinding
import layout.LayoutUtils

/**
 * A custom view for displaying actions and utilities with customizable buttons and text.
 *
 * This view allows rendering action buttons and utility text dynamically, supporting predefined styling
 * and event handling.
 *
 * The layout consists of:
 * - Buttons for primary and secondary actions.
 * - A text view for utilities or fallback labels.
 *
 * @constructor Creates an instance of `ActionUtilityView`.
 * @param context Context in which the view is running.
 * @param attributeSet A collection of attributes from XML.
 * @param defStyleAttr A default style attribute.
 */
class ActionUtilityView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val binding: ActionUtilityBinding =
        ActionUtilityBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set by bindActionsAndUtilities and read when listeners are attached, so binding must happen
     * before setActionLinkOnClickListener.
     */
    private var isFreedomPayLink: Boolean = false

    init {
        // One theme colour state list is used for the text, ripple and stroke of both buttons.
        ColorConfig.getThemeButtonColors()
            .also { colorStateList ->
                binding.primaryActionButton.run {
                    setTextColor(colorStateList)
                    rippleColor = colorStateList
                    strokeColor = colorStateList
                }
                binding.secondaryActionButton.run {
                    setTextColor(colorStateList)
                    rippleColor = colorStateList
                    strokeColor = colorStateList
                }
            }

        ConstraintSet()
            .run {
                clone(binding.actionUtilityLayout)
                LayoutUtils.connectToParent(this, binding.actionUtilityLayout, this@ActionUtilityView)
            }
    }

    fun bindActionsAndUtilities(actions: List<ActionModel>, utilities: List<ActionModel>) {
        // Reset every time data is set.
        binding.primaryActionButton.isGone = true
        // Without this reset, a rebind with fewer entries would leave the previous labels visible.
        binding.secondaryActionButton.isGone = true
        binding.utilityText.isGone = true

        // Only the first utility's URL is checked, with a case-sensitive substring match. A null
        // URL counts as no match.
        isFreedomPayLink = utilities.isNotEmpty() &&
                utilities.first().url?.contains("Freedom+Pay") == true
        when {
            // When the flag is set, the utility takes the primary button. Otherwise it is shown as
            // plain text. Only the first utility is used.
            utilities.isNotEmpty() -> if (isFreedomPayLink) binding.primaryActionButton.apply {
                isVisible = true
                text = utilities.first().label?.getStringForLocale(Utils.getSupportedLocale())
            } else binding.utilityText.apply {
                isVisible = true
                text = utilities.first().label?.getStringForLocale(Utils.getSupportedLocale())
            }
        }

        if (actions.isNotEmpty()) {
            // When the utility holds the primary button, the first action moves to the secondary
            // one.
            if (isFreedomPayLink) {
                binding.secondaryActionButton.isVisible = true
                binding.secondaryActionButton.text =
                    actions.first().label?.getStringForLocale(Utils.getSupportedLocale())
            } else {
                binding.primaryActionButton.isVisible = true
                binding.primaryActionButton.text =
                    actions.first().label?.getStringForLocale(Utils.getSupportedLocale())
            }
        }
    }

    /**
     * Sets up click listeners for action and utility links.
     *
     * @param action The action model associated with a button.
     * @param utility The utility model associated with a text view.
     * @param onActionLinkSelected A callback triggered when a link is clicked.
     */
    fun setActionLinkOnClickListener(
        action: ActionUtilityModel,
        utility: ActionUtilityModel,
        onActionLinkSelected: (ActionUtilityModel) -> Unit
    ) {
        // The listeners must match the layout from the last bind. When the flag is set, the
        // primary button triggers the utility and the secondary button the action.
        if (isFreedomPayLink) {
            binding.primaryActionButton.setOnClickListener { onActionLinkSelected(utility) }
            binding.secondaryActionButton.setOnClickListener { onActionLinkSelected(action) }
        } else {
            binding.primaryActionButton.setOnClickListener { onActionLinkSelected(action) }
        }
        // The utility text is always wired, even while it is hidden.
        binding.utilityText.setOnClickListener { onActionLinkSelected(utility) }
    }
}

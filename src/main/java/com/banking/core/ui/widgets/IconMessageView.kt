/*
 * Shows a card-style message with a start icon, text and vertical divider, filled from an
 * IconMessageModel. The binding is inflated and attached in the constructor; the init block then
 * copies the inner layout's constraints into a ConstraintSet and hands it to connectToParent with
 * this view. Both bind methods set the same icon, text and card color, but only bindIconMessage
 * hides the divider; setVerticalDividerColor recolors it.
 */
package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.message.IconMessageModel
import app.ui.binding.IconMessageViewBinding
import androidx.core.content.ContextCompat as ColorResolver
import constraints.connectToParent

class IconMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child before init runs.
     */
    val binding = IconMessageViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Cloning first gives the set the inflated layout's existing constraints.
        val set = ConstraintSet().apply { clone(binding.iconMessageLayout) }
        set.connectToParent(binding.iconMessageLayout, this)
    }

    fun bindIconMessage(iconMessageModel: IconMessageModel) {
        // The other bind method leaves divider visibility as it was.
        binding.verticalDivider.visibility = View.GONE
        binding.startIcon.setBackgroundResource(iconMessageModel.iconResourceId)
        // A null message keeps whatever text was shown before.
        iconMessageModel.message?.let { binding.message.text = it }
        // backgroundColor is read as a color resource id and resolved against this view's context.
        binding.root.setCardBackgroundColor(ColorResolver.getColor(context, iconMessageModel.backgroundColor))
    }

    fun bindIconMessageNoDivider(iconMessageModel: IconMessageModel) {
        binding.startIcon.setBackgroundResource(iconMessageModel.iconResourceId)
        iconMessageModel.message?.let { binding.message.text = it }
        binding.root.setCardBackgroundColor(ColorResolver.getColor(context, iconMessageModel.backgroundColor))
    }

    // color is a color resource id
    fun setVerticalDividerColor(color: Int) {
        // A raw ARGB value here fails resource lookup.
        val resolvedColor = ColorResolver.getColor(context, color)
        binding.verticalDivider.setBackgroundColor(resolvedColor)
    }

}

/*
 * A FrameLayout that inflates the no-accounts layout into itself in every constructor. setup tints
 * the layout's image with the theme accent colour.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.branding.theme.ThemeColors
import app.settings.databinding.NoAccountsViewBinding

class NoAccountsView : FrameLayout {
    private var binding : NoAccountsViewBinding

    constructor(context: Context) : super(context) {
        binding = NoAccountsViewBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs) {
        binding = NoAccountsViewBinding.inflate(LayoutInflater.from(context), this)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        binding = NoAccountsViewBinding.inflate(LayoutInflater.from(context), this)

    }

    /**
     * No tint is applied at construction, so the image keeps the colours from its layout until
     * setup is called. Each later call applies the accent colour again.
     */
    fun setup() {
        binding.noAccountsImage.setColorFilter(ThemeColors.getAccentColor())
    }
}

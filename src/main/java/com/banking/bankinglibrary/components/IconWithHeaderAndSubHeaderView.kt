/*
 * A constraint layout that shows an icon, a header and a subheader from a view binding. When XML
 * attributes are present, it reads the resource ids for the two texts and the icon and passes them
 * to the bound views. It then tints the icon with the theme's icon color.
 */
package com.banking.bankinglibrary.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.IconHeaderSubHeaderBinding
import app.branding.theme.ThemeColors
import com.banking.bankinglibrary.R

class IconWithHeaderAndSubHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding: IconHeaderSubHeaderBinding = IconHeaderSubHeaderBinding.inflate(
        LayoutInflater.from(context),
        this)

    init {
        addView(binding.root)
        attrs?.let {
            // Attributes are read only when attrs is non-null, so a view created in code gets
            // neither texts nor the tint.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconWithHeaderAndSubHeaderView, 0, 0)
            // -1 is the value used when the attribute is absent.
            val headerText = typedArray.getResourceId(R.styleable.IconWithHeaderAndSubHeaderView_header_text, -1)
            val subHeaderText = typedArray.getResourceId(R.styleable.IconWithHeaderAndSubHeaderView_sub_header_text, -1)
            val iconRes = typedArray.getResourceId(R.styleable.IconWithHeaderAndSubHeaderView_icon_src, -1)
            binding.viewIconHeaderSubTxtHeader.setTextResIfValid(headerText)
            binding.viewIconHeaderSubTxtSubHeader.setTextResIfValid(subHeaderText)
            binding.viewIconHeaderSubImgIcon.setImageResIfValid(iconRes)
            binding.viewIconHeaderSubImgIcon.setColorFilter(ThemeColors.getIconColor())
            // TypedArray must be recycled after use so the framework can reuse it.
            typedArray.recycle()
        }
    }
}

/*
 * Shows a label and a value side by side from a HorizontalKeyValueModel, hiding either one that
 * has no text. The constructor inflates the layout into this view and hands a copy of the inner
 * layout's constraints to LayoutUtils along with this view, before bindModel is ever called.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.banking.accounts.models.HorizontalKeyValueModel
import databinding.HorizontalKeyValueBinding
import layout.LayoutUtils

class HorizontalKeyValueTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    val binding = HorizontalKeyValueBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val constraintSetKeyValue = ConstraintSet()
        constraintSetKeyValue.clone(binding.keyValueLayout)
        LayoutUtils.connectToParent(constraintSetKeyValue, binding.keyValueLayout, this)
    }

    /**
     * Null or empty text sets GONE so the view takes no space, while non-empty text sets VISIBLE
     * again, so rebinding brings back a view that an earlier bind hid.
     */
    fun setTextOrHide(textView: TextView?, textValue: String?) {
        textView?.run {
            if (textValue.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = textValue
            }
        }
    }

    fun bindModel(horizontalKeyValueModel: HorizontalKeyValueModel) {
        binding.labelView.setTextAppearance(horizontalKeyValueModel.textStyle.styleResourceId)
        binding.valueView.setTextAppearance(horizontalKeyValueModel.textStyle.styleResourceId)
        setTextOrHide(binding.labelView, horizontalKeyValueModel.label)
        setTextOrHide(binding.valueView, horizontalKeyValueModel.value)
    }
}

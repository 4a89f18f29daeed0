/*
 * Shows an account's summary in a single text view inflated from a layout. The constructor
 * inflates the layout, looks up the text view and styles it. setAccountViewModel then sets the
 * summary as both the visible text and the content description.
 */
package com.banking.bankinglibrary.components

import accounts.details.AccountDetails
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.tab.components.TextView
import fonts.FontLoader

class AccountTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val accountNameTextView: TextView

    init {
        // Inflation of view and it's inner views
        View.inflate(context, R.layout.account_title_view, this)
        accountNameTextView = findViewById(R.id.account_title_account_name_text_view)
        // Runs after the lookup because styleAccountName uses accountNameTextView, which must
        // already be assigned.
        styleAccountName()
    }

    fun styleAccountName() {
        accountNameTextView.setTextAppearance( R.style.account_list_primary_text)
        accountNameTextView.typeface = FontLoader.getTypeface(context, 11)
    }

    /**
     * Method for set account data to Account Title components
     */
    fun setAccountViewModel(accountViewModel: AccountDetails) {
        // The same summary goes into contentDescription, so the text and what accessibility
        // services read out always match.
        accountNameTextView.text = accountViewModel.summary
        accountNameTextView.contentDescription = accountViewModel.summary
    }
}

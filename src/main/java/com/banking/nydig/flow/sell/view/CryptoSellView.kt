/*
 * Builds the sell screen's view binding by inflating the sell layout and looking up each required
 * child view by ID. Every lookup goes through ViewLookup.findChildView and stops construction with
 * a NullPointerException naming the missing resource, so the layout must contain every one of
 * these IDs. The toolbar and shimmer includes are wrapped in their own binding objects before
 * everything is passed to CryptoSellViewBinding. The trading widget configs are read from
 * TradeConfigHolder once, on the first request.
 */
package com.banking.nydig.flow.sell.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import viewbinding.CryptoSellViewBinding
import viewbinding.ShimmerFrameLayoutBinding
import viewbinding.ToolbarLayoutBinding

import com.banking.core.ui.widgets.Button
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.google.android.material.bottomnavigation.BottomNavigationView

import tradeconfig.TradeConfigHolder
import sellstate.ControllerViewObserver
import sellview.SellViewListener
import views.ViewLookup

class CryptoSellView constructor(
    context: Context,
    val listener: SellViewListener,
    val controllerViewObserver: ControllerViewObserver,
    inflater: LayoutInflater
) {

    /**
     * Assigned once, at the end of init, from the views found there.
     */
    var binding: CryptoSellViewBinding

    /**
     * Returns the value cached by tradeWidgetConfigsLazy, so changes to TradeConfigHolder after
     * the first call are not seen here.
     */
    fun getTradeWidgetConfigsModel(): TradingWidgetModel? {
        return tradeWidgetConfigsLazy.value
    }

    /**
     * Reads TradeConfigHolder on the first getTradeWidgetConfigsModel call rather than at
     * construction, so the holder only needs a value by then.
     */
    private val tradeWidgetConfigsLazy = lazy {
        TradeConfigHolder.tradeWidgetConfigsModel
    }

    // Binds the inflated layout; fails with the resource name of the first missing view.
    init {
        // Inflated with no parent and without attaching, so this view stands alone until something
        // adds it to a hierarchy.
        val root = inflater.inflate(R.layout.activity_crypto_sell, null, false)
        // Casting to a nullable type lets a missing view reach the elvis and throw with its
        // resource name. A view of the wrong type fails with a ClassCastException instead.
        val amountContainer: ConstraintLayout = ViewLookup.findChildView(R.id.amount_container, root) as ConstraintLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.amount_container
                )
            )
        val amountSection: ConstraintLayout = ViewLookup.findChildView(R.id.amount_section, root) as ConstraintLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.amount_section
                )
            )
        val availableBalance: TextView = ViewLookup.findChildView(R.id.available_balance, root) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.available_balance
                )
            )
        val balanceContainer: FrameLayout = ViewLookup.findChildView(R.id.balance_container, root) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.balance_container
                )
            )
        val bottomNavInclude: BottomNavigationView = ViewLookup.findChildView(R.id.bottom_nav_include, root) as BottomNavigationView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.bottom_nav_include
                )
            )
        // The layout root itself must be a ConstraintLayout. This cast has no null check and
        // throws a ClassCastException for any other type.
        val cryptoSellRoot: ConstraintLayout = root as ConstraintLayout
        val checkingAccount: TextView = ViewLookup.findChildView(R.id.checking_account, root) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.checking_account
                )
            )
        val checkingAccountSection: ConstraintLayout = ViewLookup.findChildView(R.id.checking_account_section, root) as ConstraintLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.checking_account_section
                )
            )
        val disclosure: TextView = ViewLookup.findChildView(R.id.disclosure, root) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.disclosure
                )
            )
        // The amount field must be an EditText, or a subclass of it, in the layout.
        val etAmountInput: EditText = ViewLookup.findChildView(R.id.et_amount_input, root) as EditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.et_amount_input
                )
            )
        // The guideline lookups follow the same rule, so a missing guideline stops construction
        // just as a missing visible view does.
        val guidelineBottom: Guideline = ViewLookup.findChildView(R.id.guideline_bottom, root) as Guideline?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.guideline_bottom
                )
            )
        val guidelineEnd: Guideline = ViewLookup.findChildView(R.id.guideline_end, root) as Guideline?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.guideline_end
                )
            )
        val guidelineStart: Guideline = ViewLookup.findChildView(R.id.guideline_start, root) as Guideline?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.guideline_start
                )
            )
        val maxBalanceAllowedErrorItem: TextView =
            ViewLookup.findChildView(R.id.max_balance_allowed_error_item, root) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        root.resources.getResourceName(R.id.max_balance_allowed_error_item)
                )
        // Button here is the app's own widget class from core.ui, not android.widget.Button, so
        // the layout must use that class for these IDs.
        val nextButton: Button = ViewLookup.findChildView(R.id.next_button, root) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.next_button
                )
            )
        val sellAllButton: Button = ViewLookup.findChildView(R.id.sell_all_button, root) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.sell_all_button
                )
            )
        // There is no cast here, so any View type passes the lookup for the separator and for both
        // includes. Only presence is checked.
        val separator: View = ViewLookup.findChildView(R.id.separator, root)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.separator
                )
            )
        val shimmerFrameLayoutInclude: View = ViewLookup.findChildView(R.id.shimmer_frame_layout, root)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.shimmer_frame_layout
                )
            )
        // Binds the shimmer include to its own binding so that the sell binding can reach the
        // views inside it.
        val shimmerFrameLayoutContent = ShimmerFrameLayoutBinding.bind(shimmerFrameLayoutInclude)
        val toolbarLayoutInclude: View = ViewLookup.findChildView(R.id.toolbar_layout, root)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.toolbar_layout
                )
            )
        // The toolbar include is wrapped the same way before it is passed on.
        val toolbar = ToolbarLayoutBinding.bind(toolbarLayoutInclude)
        val tvAmount: TextView = ViewLookup.findChildView(R.id.tv_amount, root) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.tv_amount
                )
            )
        val tvTo: TextView = ViewLookup.findChildView(R.id.tv_to, root) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(
                    R.id.tv_to
                )
            )
        // The arguments are positional, so their order must match CryptoSellViewBinding's
        // constructor. Type checks would not catch two swapped TextViews, such as tvAmount and
        // tvTo.
        this.binding = CryptoSellViewBinding(
            cryptoSellRoot,
            amountSection,
            availableBalance,
            balanceContainer,
            checkingAccount,
            checkingAccountSection,
            disclosure,
            etAmountInput,
            maxBalanceAllowedErrorItem,
            nextButton,
            sellAllButton,
            shimmerFrameLayoutContent,
            toolbar,
            tvAmount,
            tvTo
        )
    }
}

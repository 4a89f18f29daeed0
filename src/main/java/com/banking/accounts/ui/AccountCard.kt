/*
 * Renders one account card from an AccountCardModel. Every time bind is called, it sets the card's
 * corners and background, the header with its optional favorite icon, the action and utility row,
 * the metadata and warning text, and a fresh attributes adapter. The grouping flags decide the
 * corner shape, the background color and whether the favorite icon is shown. The nested attributes
 * list is set up once in init and shares recycledViewPool, so rows can be reused across binds. The
 * two click-listener setters take the same model and build their callback payloads at the time
 * they are called.
 */
package com.banking.accounts.ui

import app.accounts.adapters.AccountAttributesAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.card.MaterialCardView
import databinding.AccountCardViewBinding
import app.message.IconMessageModel
import app.accounts.ui.ActionUtilityModel
import app.accounts.ui.IconTitleIconModel
import layout.LayoutUtils

class AccountCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToParent true adds the layout under this LinearLayout; the binding's
     * root is the MaterialCardView exposed as cardView.
     */
    private val binding = AccountCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    val cardView : MaterialCardView = binding.root
    private val attributesList = binding.accountAttributesList
    private val iconLabelIconView = binding.iconLabelIconView
    private val actionUtilityView = binding.actionUtilityView
    private val warningMessageView = binding.warningMessageView
    private val accountMetaDataView = binding.accountMetaDataView

    val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * This is declared above init on purpose: property initializers run in source order, so if it
     * moved below init, setupNestedRecyclerView would read 0.
     */
    private val prefetchItemCount = 10

    init {
        attributesList.setupNestedRecyclerView(context)
    }

    fun bind(accountCardModel: AccountCardModel, position: Int) {

        // Only the first card rounds its top corners, and only when grouping is off or the card is
        // in the favorite group. For example, position 0 with grouping on and isFavoriteGroup
        // false gets square corners.
        if (position == 0 && (!accountCardModel.isGroupingEnabled || accountCardModel.isFavoriteGroup)) {
            LayoutUtils.setCornerRadii(cardView, 40f, 40f, 0f, 0f)
        } else {
            LayoutUtils.setCornerRadii(cardView, 0f, 0f, 0f, 0f)
        }
        // A non-favorite card under grouping gets the tinted background; the warning background
        // chosen below follows the same rule, so the two match.
        if (!accountCardModel.isFavoriteGroup && accountCardModel.isGroupingEnabled) {
            cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.card_view_non_favorite_layout_background_color
                )
            )
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        // mxAccount != true also covers null, so a card whose mxAccount is null still shows the
        // favorite icon when grouping is on.
        if (accountCardModel.isGroupingEnabled && accountCardModel.accountFeatureCardModel.mxAccount != true) {

            iconLabelIconView.bindModel(
                IconTitleIconModel(
                    iconUrl = accountCardModel.accountFeatureCardModel.logoUrl,
                    title = accountCardModel.accountFeatureCardModel.title,
                    iconResourceId = R.drawable.favorite_icon,
                    isRightIconSelected = accountCardModel.accountFeatureCardModel.isFavorite,
                    actionId = accountCardModel.accountFeatureCardModel.preferenceId
                )
            )
        } else {
            // Passing resource id 0 and an unselected state means the header has no favorite icon.
            iconLabelIconView.bindModel(
                IconTitleIconModel(
                    iconUrl = accountCardModel.accountFeatureCardModel.logoUrl,
                    title = accountCardModel.accountFeatureCardModel.title,
                    iconResourceId = 0,
                    isRightIconSelected = false,
                    actionId = accountCardModel.accountFeatureCardModel.preferenceId
                )
            )
        }
        actionUtilityView.bindActionsAndUtilities(
            actions = accountCardModel.accountFeatureCardModel.actions,
            utilities = accountCardModel.accountFeatureCardModel.utilities
        )
        actionUtilityView.apply {
            // The row is hidden only when both lists are empty. Because this uses
            // non-short-circuit and, both isEmpty calls are always evaluated.
            if (accountCardModel.accountFeatureCardModel.actions.isEmpty() and accountCardModel.accountFeatureCardModel.utilities.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                bindActionsAndUtilities(
                    actions = accountCardModel.accountFeatureCardModel.actions,
                    utilities = accountCardModel.accountFeatureCardModel.utilities
                )
            }
        }

        // When metadata is null, the safe call yields null and isNullOrEmpty treats it as empty,
        // so the view is hidden.
        if (!accountCardModel.accountFeatureCardModel.metadata?.getStringForLocale(locale = Utils.getSupportedLocale()).isNullOrEmpty()) {
            accountMetaDataView.visibility = View.VISIBLE
            accountMetaDataView.text =
                accountCardModel.accountFeatureCardModel.metadata?.getStringForLocale(locale = Utils.getSupportedLocale())
        } else {
            accountMetaDataView.visibility = View.GONE
        }

        if (!accountCardModel.accountFeatureCardModel.warning?.getStringForLocale(locale = Utils.getSupportedLocale()).isNullOrEmpty()) {
            warningMessageView.visibility = View.VISIBLE
            val backgroundColor =
                if (!accountCardModel.isGroupingEnabled || accountCardModel.isFavoriteGroup) R.color.white else R.color.card_view_non_favorite_layout_background_color
            warningMessageView.bindIconMessage(
                IconMessageModel(
                    iconResourceId = R.drawable.error_icon,
                    message = accountCardModel.accountFeatureCardModel.warning?.getStringForLocale(
                        locale = Utils.getSupportedLocale()
                    ),
                    backgroundColor = backgroundColor
                )
            )
        } else {
            warningMessageView.visibility = View.GONE
        }

        // Each bind installs a new adapter; the nested rows are still recycled through the shared
        // view pool.
        attributesList.adapter =
            AccountAttributesAdapter(accountCardModel.accountFeatureCardModel.attributes)
        // Visibility changes above can alter the card's height, so it is redrawn and measured
        // again.
        invalidate()
        requestLayout()
    }

    /**
     * Only the first action and the first utility are wired up, and either may be null when its
     * list is empty. Both carry the card id as the container identifier.
     */
    fun setActionLinkOnClickListener(
        accountCardModel: AccountCardModel, onActionLinkSelected: (ActionUtilityModel) -> Unit
    ) {
        actionUtilityView.setActionLinkOnClickListener(
            ActionUtilityModel(
                actionModel = accountCardModel.accountFeatureCardModel.actions.firstOrNull(),
                actionContainerIdentifier = accountCardModel.accountFeatureCardModel.id
            ),
            ActionUtilityModel(
                actionModel = accountCardModel.accountFeatureCardModel.utilities.firstOrNull(),
                actionContainerIdentifier = accountCardModel.accountFeatureCardModel.id
            ),
            onActionLinkSelected
        )
    }

    /**
     * The payload captures isFavorite at the moment this is called, so the callback sees the
     * favorite state the card had when the listener was set.
     */
    fun setFavoriteIconOnClickListener(
        accountCardModel: AccountCardModel,
        onFavoriteIconSelected: (IconTitleIconModel) -> Unit
    ) {
        iconLabelIconView.setRightIconClickListener(
            IconTitleIconModel(
                iconUrl = accountCardModel.accountFeatureCardModel.logoUrl,
                title = accountCardModel.accountFeatureCardModel.title,
                iconResourceId = ThemeResolver.errorColor,
                isRightIconSelected = accountCardModel.accountFeatureCardModel.isFavorite,
                actionId = accountCardModel.accountFeatureCardModel.preferenceId
            ), onRightIconSelected = onFavoriteIconSelected
        )
    }

    // Vertical list that shares this card's view pool so nested rows can be recycled.
    fun RecyclerView.setupNestedRecyclerView(context: Context) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Lets the layout manager prefetch up to ten nested rows when the list scrolls into view.
        layoutManager.initialPrefetchItemCount = prefetchItemCount
        this.layoutManager = layoutManager
        this.setRecycledViewPool(this@AccountCard.recycledViewPool)
    }
}

/*
 * A vertical LinearLayout that inflates the accounts widget layout and shows account cards in
 * three recycler views (favorites, other and external), with collapsible grouping rows, message
 * cards, two extra text cards and shimmer loading placeholders. A host typically calls
 * showLoadingShimmer, then setAccounts for favorites and other accounts, and setExternalAccounts
 * or showErrorMessage for the external section. Each list gets a fresh AccountCardAdapter from
 * buildAccountsAdapter. View visibility doubles as state: several methods return early or reveal a
 * view only when a loading view is still visible. The AccountHelper transfers and accounts flags
 * decide, at click time, which view the external grouping row toggles.
 */
package com.banking.accounts.ui

import app.accounts.ui.ActionUtilityModel
import app.accounts.ui.IconTitleIconModel
import app.accounts.ui.MaskedCard
import app.accounts.ui.TextCardViewModel
import app.accounts.adapters.AccountCardAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.ui.AccountsMessageModel
import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.InfoRowModel
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LabelModel
import databinding.AccountGroupBinding
import databinding.AccountsWidgetBinding
import accountmenu.LabelResolver
import app.branding.theme.ThemeColors
import layout.LayoutUtils

class AccountsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * The layout is attached to this view with attachToRoot set to true. Every view property below
     * reads from this binding, so it must stay declared first, because Kotlin initializes
     * properties in declaration order.
     */
    private val binding: AccountsWidgetBinding =
        AccountsWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The grouping row bindings sit inside included group layouts and are passed to the arrow,
     * bind and setup methods as the row to act on.
     */
    private val externalAccountsGroupingRow: AccountGroupBinding =
        binding.externalAccountsGroup.externalAccountsGroupingRow

    private val otherAccountsGroupingRow: AccountGroupBinding =
        binding.otherAccountsGroup.otherAccountsGroupingRow

    /**
     * Public so callers can reach the internal message card directly. selectMessageView returns it
     * already made visible.
     */
    val internalAccountsMsgView: VerticalIconTitleDescriptionView =
        binding.verticalIconTitleDescriptionView

    /**
     * Public. Unlike the internal card, it is made visible only while the external loading view is
     * still showing.
     */
    val externalAccountsMsgView: VerticalIconTitleDescriptionView =
        binding.externalAccountsGroup.externalAccountsMsgView

    private val favoritesRecyclerView: RecyclerView = binding.favoriteAccountsList

    private val externalAccountsRecyclerView: RecyclerView = binding.externalAccountsGroup.externalAccountsList

    private val otherAccountsRecyclerView: RecyclerView = binding.otherAccountsGroup.otherAccountsList

    /**
     * Shown once by showRegDDCard and never hidden by any method here.
     */
    private val regDDCardView: TextCardView = binding.regDDTextCardView

    /**
     * Public. showUtilityCard fills it at most once while it is visible.
     */
    val utilityCardView: TextCardView = binding.utilityCardView

    /**
     * The external loading view starts shimmering at construction, with its header and second
     * shimmer hidden. It therefore stays visible until hideLoadingView runs, and isLoadingVisible
     * uses its visibility as the "external data not yet shown" signal.
     */
    private val externalAccountsLoadingView: AccountsWidgetLoadingView =
        binding.externalAccountsGroup.externalAccountsWidgetLoadingView.apply {
            headerShimmer.visibility = GONE
            setSecondShimmerVisibility(false)
            startShimmer()
        }

    init {
        listOf(
            favoritesRecyclerView,
            externalAccountsRecyclerView,
            otherAccountsRecyclerView
        ).forEach {
            // Each of the three lists is configured through LayoutUtils before any adapter is
            // assigned.
            LayoutUtils.configureRecyclerView(it, context)
        }

        // One constraint set is shared by both grouping rows.
        ConstraintSet().apply {
            // Cloning a row and applying the set straight back re-applies that row's own
            // constraints. Re-cloning from the second row before its applyTo means neither row
            // receives the other's constraints.
            clone(externalAccountsGroupingRow.groupingRow)
            applyTo(externalAccountsGroupingRow.groupingRow)
            clone(otherAccountsGroupingRow.groupingRow)
            applyTo(otherAccountsGroupingRow.groupingRow)
        }

    }

    fun notifyFavoriteItemChanged(position: Int) {
        // Safe-call on the adapter, so this is a no-op until setFavoriteAccounts has assigned one.
        favoritesRecyclerView.adapter?.notifyItemChanged(position)
    }

    fun setFavoritesVisible(shouldShow: Boolean) {
        favoritesRecyclerView.isVisible = shouldShow
    }

    fun showRegDDCard(accountsRegDDModel: MaskedCard) {
        // Binds only once. While the card is visible, later calls are ignored even if they carry a
        // different model.
        if (regDDCardView.isVisible) return

        regDDCardView.apply {
            TextCardViewModel(
                accountsRegDDModel.displayText,
                context.resources.getDimension(R.dimen.text_size_md),
                context.resources.getColor(R.color.regdd_card_view_text_color, null)
            )
                .also {
                    isVisible = true
                    bindModel(it)
                    setTextGravity(Gravity.CENTER)
                    // The model's bottomMargin value becomes the radius of both bottom corners,
                    // while the top corners stay square.
                    accountsRegDDModel.bottomMargin.run {
                        setCardCornerShapeAppearance(
                            topLeftCornerSize = 0f,
                            topRightCornerSize = 0f,
                            bottomLeftCornerSize = this,
                            bottomRightCornerSize = this
                        )
                    }
                }
        }
    }

    fun showUtilityCard(
        accountWidgetUtility: ActionModel,
        onAccountWidgetUtilityCardSelected: (ActionModel) -> Unit
    ) {
        // Same once-only guard as the other text card. The divider is also shown only on this
        // first call.
        if (utilityCardView.isVisible) return

        binding.utilityCardViewDivider.isVisible = true

        utilityCardView.apply {
            TextCardViewModel(
                accountWidgetUtility.label?.getStringForLocale(Utils.getSupportedLocale()),
                context.resources.getDimension(R.dimen.text_size_xmd),
                ThemeColors.getPrimaryColor()
            )
                .also {
                    isVisible = true
                    bindModel(it)
                    setTextGravity(Gravity.CENTER)
                    setCardCornerShapeAppearance(
                        topLeftCornerSize = 0f,
                        topRightCornerSize = 0f,
                        bottomLeftCornerSize = 40f,
                        bottomRightCornerSize = 40f
                    )
                    // A click passes the same ActionModel instance that was bound back to the
                    // callback.
                    setCardViewOnClickListener(
                        accountWidgetUtility,
                        onAccountWidgetUtilityCardSelected
                    )
                }
        }
    }

    fun notifyOtherItemChanged(position: Int) {
        // No-op until setOtherAccounts or setAccounts has assigned the other list's adapter.
        otherAccountsRecyclerView.adapter?.notifyItemChanged(position)
    }

    fun setOtherGroupingRowVisible(shouldShow: Boolean) {
        // Showing plays the 180→360 arrow animation, the same one toggleGroupingView plays when it
        // hides a list. This leaves the other list's visibility untouched.
        if (shouldShow) {
            expandGroupingArrow(otherAccountsGroupingRow)
            otherAccountsGroupingRow.groupingRow.visibility = VISIBLE
        } else {
            otherAccountsGroupingRow.groupingRow.visibility = GONE
        }
    }

    fun setOtherAccountsVisible(shouldShow: Boolean) {
        // Showing plays the 360→180 animation, the same one toggleGroupingView plays when it
        // reveals a list, and shows both the row and the list. Hiding hides both.
        if (shouldShow) {
            collapseGroupingArrow(otherAccountsGroupingRow)
            otherAccountsGroupingRow.groupingRow.visibility = VISIBLE
            otherAccountsRecyclerView.visibility = VISIBLE
        } else {
            otherAccountsGroupingRow.groupingRow.visibility = GONE
            otherAccountsRecyclerView.visibility = GONE
        }
    }

    fun toggleGroupingView(
        groupingBinding: AccountGroupBinding,
        view: View
    ) {
        // Only VISIBLE counts as expanded, so an INVISIBLE view is treated as collapsed and
        // becomes VISIBLE. Example: VISIBLE list → arrow 180→360, list GONE; GONE list → arrow
        // 360→180, list VISIBLE.
        val isExpanded = view.visibility == VISIBLE
        view.visibility = if (isExpanded) {
            expandGroupingArrow(groupingBinding)
            GONE
        } else {
            collapseGroupingArrow(groupingBinding)
            VISIBLE
        }
    }

    fun expandGroupingArrow(groupingBinding: AccountGroupBinding) {
        // With fillAfter the arrow keeps its end angle. Each call restarts from its own start
        // angle, so two calls in a row jump back before rotating.
        groupingBinding.arrowIcon.startAnimation(createRotateAnimation(180f, 360f))
    }

    fun collapseGroupingArrow(groupingBinding: AccountGroupBinding) {
        groupingBinding.arrowIcon.startAnimation(createRotateAnimation(360f, 180f))
    }

    /**
     * Every account is wrapped in an AccountCardModel with the same two flags. A new adapter is
     * built on each call, so assigning it replaces the whole list.
     */
    fun buildAccountsAdapter(
        accounts: List<AccountFeatureCardModel>,
        isGroupingEnabled: Boolean,
        isFavoriteGroup: Boolean,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionUtilityModel) -> Unit,
        onFavoriteIconSelected: (IconTitleIconModel) -> Unit
    ) = AccountCardAdapter(
        accounts.map { accountFeatureCardModel ->
            AccountCardModel(accountFeatureCardModel, isGroupingEnabled, isFavoriteGroup)
        },
        onAccountCardSelected,
        onActionLinkSelected,
        onFavoriteIconSelected,
    )

    /**
     * Selects the appropriate message view based on the context (internal or external).
     *
     * @param isInternal Indicates if the message view is for internal or external accounts.
     * @return The selected [VerticalIconTitleDescriptionView] for displaying messages.
     */
    fun selectMessageView(isInternal: Boolean): VerticalIconTitleDescriptionView {
        if (isInternal) {
            return internalAccountsMsgView.apply { isVisible = true }
        } else {
            // Setting the transfers flag makes any later click on the external grouping row toggle
            // this message card instead of the list or the loading view.
            AccountHelper.setTransfersFlag(true)
            // The card is revealed only if the external loading view is still up. Otherwise its
            // visibility is left as it is.
            if (isLoadingVisible()) {
                hideLoadingView()
                externalAccountsMsgView.isVisible = true
            }
            return externalAccountsMsgView
        }
    }

    /**
     * Rotation pivots on the view's centre (0.5, 0.5 relative to itself) over 300 ms with
     * deceleration. fillAfter keeps the final angle after the animation ends.
     */
    fun createRotateAnimation(fromDegree: Float, toDegree: Float) =
        RotateAnimation(
            fromDegree,
            toDegree,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = 300
            fillAfter = true
        }

    fun hideLoadingView() {
        // Guarded, so calling this when already hidden changes nothing.
        if (isLoadingVisible()) {
            externalAccountsLoadingView.visibility = GONE
        }
    }

    /**
     * The external loading view is not touched here.
     */
    fun hideExternalAccountsViews() {
        externalAccountsRecyclerView.visibility = GONE
        externalAccountsGroupingRow.groupingRow.visibility = GONE
        externalAccountsMsgView.visibility = GONE
    }

    fun stopAccountsLoading() {
        // This is the main accounts loading view, separate from the external section's loading
        // view.
        binding.accountsWidgetLoadingView.visibility = GONE
        binding.accountsWidgetLoadingView.stopShimmer()
    }

    /**
     * Covers only the favorites, other and internal message views. The external section is left
     * alone.
     */
    fun hideAllAccountLists() {
        otherAccountsGroupingRow.groupingRow.visibility = GONE
        otherAccountsRecyclerView.visibility = GONE
        favoritesRecyclerView.visibility = GONE
        internalAccountsMsgView.visibility = GONE
    }

    fun isLoadingVisible(): Boolean = externalAccountsLoadingView.isVisible

    fun setRetryState(isRetry: Boolean) {
        // A retry puts the external loading view back, so the next setExternalAccounts or
        // selectMessageView sees isLoadingVisible as true and reveals its own view again. The
        // grouping row's visibility is not changed.
        when (isRetry) {
            true -> {
                externalAccountsLoadingView.visibility = VISIBLE
                externalAccountsMsgView.visibility = GONE
                externalAccountsRecyclerView.visibility = GONE
            }

            else -> hideExternalAccountsViews()
        }
    }

    fun showLoadingAndHideMessage() {
        showLoadingShimmer()
        internalAccountsMsgView.visibility = GONE
    }

    fun bindGroupingRow(
        groupingBinding: AccountGroupBinding,
        groupLabel: String,
        numberOfAccounts: Int
    ) {
        groupingBinding.groupTitle.text = groupLabel
        // The count is formatted into the string resource. Example: 5 other accounts → the "more"
        // label formatted with 5.
        groupingBinding.moreLabel.text =
            Utils.getFormattedString(R.string.accounts_widget_more_label, numberOfAccounts)
    }

    /**
     * Always passes false, so the click listener toggles the given list and never consults the
     * AccountHelper flags.
     */
    fun setupOtherGroupingRow(
        groupLabel: String,
        numberOfAccounts: Int,
        groupingBinding: AccountGroupBinding,
        accountsView: RecyclerView
    ) = setupGroupingRow(groupLabel, numberOfAccounts, groupingBinding, accountsView, false)

    fun setupGroupingRow(
        groupLabel: String,
        numberOfAccounts: Int,
        groupingBinding: AccountGroupBinding,
        accountsView: RecyclerView,
        isExternalAccountsGroup: Boolean
    ) {
        val groupingRow = groupingBinding.groupingRow
        bindGroupingRow(groupingBinding, groupLabel, numberOfAccounts)
        // The view to toggle is chosen when the row is clicked, not at setup, so flag changes made
        // later still take effect. For the external group the order is transfers flag → message
        // card, then accounts flag → list, otherwise → loading view.
        groupingRow.setOnClickListener {
            val viewToToggle = if (isExternalAccountsGroup) {
                when (AccountHelper.getTransfersFlag()) {
                    true -> externalAccountsMsgView
                    else -> {
                        when (AccountHelper.getAccountsFlag()) {
                            true -> externalAccountsRecyclerView
                            else -> externalAccountsLoadingView
                        }
                    }
                }
            } else {
                accountsView
            }
            toggleGroupingView(groupingBinding, viewToToggle)

        }
        // The row ends visible with the 180→360 arrow, but the toggled view's visibility is not
        // set here. Calling setup again replaces the previous click listener.
        expandGroupingArrow(groupingBinding)
        groupingRow.visibility = VISIBLE
    }

    fun setFavoriteAccounts(
        accounts: List<AccountFeatureCardModel>,
        isGroupingEnabled: Boolean,
        isFavoriteGroup: Boolean,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionUtilityModel) -> Unit,
        onFavoriteIconSelected: (IconTitleIconModel) -> Unit
    ) {
        // Makes the favorites list visible and replaces its adapter. The list is shown even when
        // setAccounts fills it with non-favorite accounts.
        favoritesRecyclerView.run {
            visibility = VISIBLE
            adapter = buildAccountsAdapter(
                accounts,
                isGroupingEnabled,
                isFavoriteGroup,
                onAccountCardSelected,
                onActionLinkSelected,
                onFavoriteIconSelected
            )
        }
    }

    fun setOtherAccounts(
        otherAccounts: List<AccountFeatureCardModel>,
        isGroupingEnabled: Boolean,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionUtilityModel) -> Unit,
        onFavoriteIconSelected: (IconTitleIconModel) -> Unit
    ) {
        // Only the adapter is set. The other list's visibility is left to the grouping row click
        // or setOtherAccountsVisible.
        otherAccountsRecyclerView.adapter = buildAccountsAdapter(
            otherAccounts,
            isGroupingEnabled,
            isFavoriteGroup = false,
            onAccountCardSelected = onAccountCardSelected,
            onActionLinkSelected = onActionLinkSelected,
            onFavoriteIconSelected = onFavoriteIconSelected
        )
    }

    /**
     * Synchronized on this widget instance, so concurrent callers set up the external row one at a
     * time.
     */
    @Synchronized
    fun setupExternalAccountsGroupingRow(
        labelModel: LabelModel?,
        numberOfAccounts: Int,
        isExternalAccounts: Boolean
    ) {
        val externalAccountsGroupingRow = externalAccountsGroupingRow
        // Once the row is visible, it is only relabelled, and only for external data with a
        // non-null label. In every other case the existing title, count and listener are kept.
        if (externalAccountsGroupingRow.groupingRow.isVisible) {
            if (isExternalAccounts && labelModel != null) {
                bindGroupingRow(
                    externalAccountsGroupingRow,
                    groupLabel = labelModel.getStringForLocale(Utils.getSupportedLocale()).toString(),
                    numberOfAccounts = numberOfAccounts
                )
            }
            return
        }
        // Reached only while the row is hidden, whatever isExternalAccounts is. The title comes
        // from LabelResolver for the given label model.
        setupGroupingRow(
            groupLabel = LabelResolver.resolveLabel(labelModel),
            numberOfAccounts = numberOfAccounts,
            groupingBinding = externalAccountsGroupingRow,
            accountsView = externalAccountsRecyclerView,
            isExternalAccountsGroup = true
        )
    }

    /**
     * Displays an accounts message view based on the provided message model.
     *
     * @param isInternal Indicates if the message view is for internal or external accounts.
     * @param accountsMessageModel The model containing the message details, such as type, description, and shape.
     */
    fun showAccountsMessage(
        isInternal: Boolean,
        accountsMessageModel: AccountsMessageModel
    ) {
        // A null message type yields a null title resource, and the icon falls back to error_icon.
        val title = accountsMessageModel.type?.run { if (isInternal) internalTitleResId else externalTitleResId }

        // For an external message this also sets the transfers flag (see selectMessageView).
        val messageView = selectMessageView(isInternal)

        val infoRowModel = InfoRowModel(
            drawableResourceId = accountsMessageModel.type?.drawableResourceId ?: R.drawable.error_icon,
            titleResourceId = title,
            description = accountsMessageModel.description
        )

        // Only rounded messages change shape: 40f top corners and square bottom corners. Otherwise
        // the card keeps whatever shape it had before.
        if (accountsMessageModel.isRounded) {
            messageView.setCardCornerShapeAppearance(
                topLeftCornerSize = 40f,
                topRightCornerSize = 40f,
                bottomLeftCornerSize = 0F,
                bottomRightCornerSize = 0F
            )
        }

        messageView.setIconTitleDescription(infoRowModel)
        // Redraws and re-lays out the widget so the updated message card is reflected.
        invalidate()
        requestLayout()
    }

    fun setAccounts(
        accountsResponseModel: AccountsResponseModel?,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionUtilityModel) -> Unit,
        onFavoriteIconSelected: (IconTitleIconModel) -> Unit
    ) {
        // A null response does nothing, including no redraw.
        accountsResponseModel?.run {
            val otherAccounts = otherAccounts
            val favorites = favorites
            when {
                // When both lists are empty, the internal no-accounts message is shown and no
                // adapter is set.
                favorites.isEmpty() && otherAccounts.isEmpty() -> showNoAccountsMessage(accountsResponseModel = this)
                else -> {
                    val isGroupingVisible = groupingVisible
                    when {
                        // With no favorites, the other accounts go into the favorites list with
                        // isFavoriteGroup false, and no grouping row is set up.
                        favorites.isEmpty() -> {
                            setFavoriteAccounts(
                                accounts = otherAccounts,
                                isGroupingEnabled = isGroupingVisible,
                                isFavoriteGroup = false,
                                onAccountCardSelected = onAccountCardSelected,
                                onActionLinkSelected = onActionLinkSelected,
                                onFavoriteIconSelected = onFavoriteIconSelected,
                            )
                        }

                        otherAccounts.isEmpty() -> {
                            setFavoriteAccounts(
                                accounts = favorites,
                                isGroupingEnabled = isGroupingVisible,
                                isFavoriteGroup = true,
                                onAccountCardSelected = onAccountCardSelected,
                                onActionLinkSelected = onActionLinkSelected,
                                onFavoriteIconSelected = onFavoriteIconSelected,
                            )
                        }

                        else -> {


                            // Example: 2 favorites and 5 others → the favorites list gets 2 cards,
                            // the other grouping row shows a count of 5, and the other list's
                            // adapter gets 5 cards.
                            setFavoriteAccounts(
                                accounts = favorites,
                                isGroupingEnabled = isGroupingVisible,
                                isFavoriteGroup = true,
                                onAccountCardSelected = onAccountCardSelected,
                                onActionLinkSelected = onActionLinkSelected,
                                onFavoriteIconSelected = onFavoriteIconSelected,
                            )

                            // A missing grouping label or locale string gives an empty title.
                            setupOtherGroupingRow(
                                groupLabel = groupingLabel
                                    ?.getStringForLocale(Utils.getSupportedLocale())?.toString().orEmpty(),
                                numberOfAccounts = otherAccounts.size,
                                groupingBinding = otherAccountsGroupingRow,
                                accountsView = otherAccountsRecyclerView
                            )

                            setOtherAccounts(
                                otherAccounts = otherAccounts,
                                isGroupingEnabled = isGroupingVisible,
                                onAccountCardSelected = onAccountCardSelected,
                                onActionLinkSelected = onActionLinkSelected,
                                onFavoriteIconSelected = onFavoriteIconSelected
                            )
                        }
                    }
                }
            }
            invalidate()
            requestLayout()
        }
    }

    /**
     * Displays a generic error message view.
     *
     * @param errorResponse The error response that caused the message to be shown.
     * @param isInternal Indicates if the error message view is for internal or external accounts.
     */
    fun showErrorMessage(
        errorResponse: ErrorResponse,
        isInternal: Boolean
    ) {
        // Passes a null label, a count of 0 and !isInternal. A still-hidden external row is
        // therefore set up and shown even for internal errors, while an already visible row keeps
        // its label because the null label skips the rebind.
        setupExternalAccountsGroupingRow(null, 0, !isInternal)
        val messageView = selectMessageView(isInternal)
        // The ERROR type supplies the icon and the title, and the description is always the
        // generic error string.
        val type = AccountsMessageModel.AccountsMessageType.ERROR
        val infoRowModel = InfoRowModel(
            drawableResourceId = type.drawableResourceId,
            titleResourceId = if (isInternal) type.internalTitleResId else type.externalTitleResId,
            description = resources.getString(R.string.generic_error_message_application)
        )

        messageView.setIconTitleDescription(infoRowModel, true)
        invalidate()
        requestLayout()
    }

    /**
     * Sets external accounts or shows no accounts message if the external accounts list is empty.
     *
     * @param accountsResponseModel The response model containing account details.
     * @param onAccountCardSelected Callback for when an account card is selected.
     * @param onActionLinkSelected Callback for when an action utility is selected.
     * @param onFavoriteIconSelected Callback for when a favorite icon is selected.
     */
    fun setExternalAccounts(
        accountsResponseModel: AccountsResponseModel,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionUtilityModel) -> Unit,
        onFavoriteIconSelected: (IconTitleIconModel) -> Unit
    ) {
        when {
            // An empty external list shows the no-accounts message in the external card, which
            // also sets the transfers flag.
            accountsResponseModel.externalAccounts.isEmpty() -> {
                showNoAccountsMessage(
                    isInternal = false,
                    accountsResponseModel

                )
            }

            else -> {
                // The grouping flag for the adapter comes from the response's groupingVisible.
                externalAccountsRecyclerView.adapter = buildAccountsAdapter(
                    accounts = accountsResponseModel.externalAccounts,
                    isGroupingEnabled = accountsResponseModel.groupingVisible,
                    isFavoriteGroup = false,
                    onAccountCardSelected = onAccountCardSelected,
                    onActionLinkSelected = onActionLinkSelected,
                    onFavoriteIconSelected = onFavoriteIconSelected
                )

                // The list is revealed only while the external loading view is still up. Otherwise
                // the adapter is swapped without changing the list's visibility.
                if (isLoadingVisible()) {
                    hideLoadingView()
                    externalAccountsRecyclerView.isVisible = true
                }
            }
        }
    }

    fun showLoadingShimmer() {
        // Clears the favorites, other and internal message views before the main shimmer starts.
        hideAllAccountLists()
        binding.accountsWidgetLoadingView.visibility = VISIBLE
        binding.accountsWidgetLoadingView.startShimmer()
    }

    /**
     * Displays a message indicating that there are no accounts.
     *
     * @param isInternal Indicates if the message should be for internal or external accounts (default is internal).
     * @param accountsResponseModel The response model containing account and message details.
     */
    fun showNoAccountsMessage(
        isInternal: Boolean = true,
        accountsResponseModel: AccountsResponseModel
    ) {
        // The description is the response message's label for the supported locale, or null when
        // absent. isRounded is false, so the card's corner shape is left unchanged.
        val accountsMessageModel = AccountsMessageModel(
            type = AccountsMessageModel.AccountsMessageType.NO_ACCOUNTS,
            description = accountsResponseModel
                .message
                ?.label
                ?.getStringForLocale(Utils.getSupportedLocale()),
            isRounded = false
        )
        showAccountsMessage(
            isInternal,
            accountsMessageModel
        )
    }
}

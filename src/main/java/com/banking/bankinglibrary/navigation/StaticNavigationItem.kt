/*
 * Fixed menu destinations: each constant pairs an id string with an item type and a label
 * resource. Every constant uses the default nav_item_icon, because none passes a fourth argument.
 * The ids do not follow the constant names: MOBILE_CASH is "MobileCash", BMA_RDC is "BmaRDC" and
 * APPLINK is "APP". Renaming a constant leaves its id unchanged, but editing an id string changes
 * which configuration entry it answers to.
 */
package com.banking.bankinglibrary.navigation

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.navigation.item.Item

/**
 * The app menu's fixed destinations: [id] is the feature id of a STANDARD or PAGE item in the navigation
 * configuration, or the type value of the other items; the label and icon are used where the configuration gives none.
 */
enum class StaticNavigationItem(
    val id: String,
    val type: Item.Type,
    val labelResourceId: Int,
    val drawableResourceId: Int = R.drawable.nav_item_icon
) {
    /**
     * The STANDARD entries run from here through SEARCH and resume at BMA_ACCOUNTS; their ids are
     * mixed-case words, not the constant names.
     */
    ACCOUNTS("Accounts", Item.Type.STANDARD, R.string.nav_accounts),
    TRANSFERS("Transfers", Item.Type.STANDARD, R.string.nav_transfers),
    BILLPAY("BillPay", Item.Type.STANDARD, R.string.nav_billpay),
    RDC("RDC", Item.Type.STANDARD, R.string.nav_rdc),
    P2P("P2P", Item.Type.STANDARD, R.string.nav_p2p),
    MESSAGES("Messages", Item.Type.STANDARD, R.string.nav_messages),
    SETTINGS("Settings", Item.Type.STANDARD, R.string.nav_settings),
    LOCATIONS("Locations", Item.Type.STANDARD, R.string.nav_locations),
    MORE("More", Item.Type.STANDARD, R.string.nav_more),
    MOBILE_CASH("MobileCash", Item.Type.STANDARD, R.string.nav_mobile_cash),
    ONDOT("OnDot", Item.Type.STANDARD, R.string.nav_ondot),
    RECEIPTS("Receipts", Item.Type.STANDARD, R.string.nav_receipts),
    REWARDS("Rewards", Item.Type.STANDARD, R.string.nav_rewards),
    NYDIG("Nydig", Item.Type.STANDARD, R.string.nav_nydig),
    JHAZELLE("JackHenryZelle", Item.Type.STANDARD, R.string.nav_jhazelle),
    FISERVZELLE("FiservZelle", Item.Type.STANDARD, R.string.nav_fiservzelle),
    GLIA_CHAT("GliaChat", Item.Type.STANDARD, R.string.nav_glia_chat),
    GLIA_VOICE("GliaVoice", Item.Type.STANDARD, R.string.nav_glia_voice),
    GLIA_VIDEO("GliaVideo", Item.Type.STANDARD, R.string.nav_glia_video),
    GLIA_NAV("GliaNav", Item.Type.STANDARD, R.string.nav_glia_nav),
    NPM("NPM", Item.Type.STANDARD, R.string.nav_npm),
    MY_PROFILE("MyProfile", Item.Type.STANDARD, R.string.nav_my_profile),
    MARKETING_FEED("MarketingFeed", Item.Type.STANDARD, R.string.nav_marketing_feed),
    SEARCH("Search", Item.Type.STANDARD, R.string.nav_search),
    /**
     * SSO, PUBLIC, APPLINK, MENU_GROUP and CUSTOM are the only entries whose type is not STANDARD,
     * and each has an uppercase id.
     */
    SSO("SSO", Item.Type.SSO, R.string.nav_sso),
    PUBLIC("PUBLIC", Item.Type.PUBLIC, R.string.nav_public),
    /**
     * The id here is "APP", not the constant's name "APPLINK", so a lookup by name and a lookup by
     * id give different strings.
     */
    APPLINK("APP", Item.Type.APPLINK, R.string.nav_applink),
    MENU_GROUP("MENU_GROUP", Item.Type.MENU_GROUP, R.string.nav_menu_group),
    CUSTOM("CUSTOM", Item.Type.CUSTOM, R.string.nav_custom),
    /**
     * The Bma entries have their own ids and label resources, so they sit apart from ACCOUNTS,
     * TRANSFERS and the rest even where their names overlap.
     */
    BMA_ACCOUNTS("BmaAccounts", Item.Type.STANDARD, R.string.nav_bma_accounts),
    BMA_TRANSFERS("BmaTransfers", Item.Type.STANDARD, R.string.nav_bma_transfers),
    BMA_BILL_PAY("BmaBillPay", Item.Type.STANDARD, R.string.nav_bma_bill_pay),
    BMA_RDC("BmaRDC", Item.Type.STANDARD, R.string.nav_bma_rdc),
    BMA_MESSAGES("BmaMessages", Item.Type.STANDARD, R.string.nav_bma_messages),
    BMA_SETTINGS("BmaSettings", Item.Type.STANDARD, R.string.nav_bma_settings),
    BMA_APPROVAL("BmaApproval", Item.Type.STANDARD, R.string.nav_bma_approval),
    BMA_USER_ACCESS("BmaUserAccess", Item.Type.STANDARD, R.string.nav_bma_user_access),
    BMA_MY_PROFILE("BmaMyProfile", Item.Type.STANDARD, R.string.nav_bma_my_profile),
    BMA_BB_PAYMENT("BmaBBPayment", Item.Type.STANDARD, R.string.nav_bma_bb_payment),
    BMA_MANAGE_ACH_POSITIVE_PAY("BmaManageAchPositivePay", Item.Type.STANDARD, R.string.nav_bma_manage_ach_positive_pay),
    BMA_MANAGE_CHECK_POSITIVE_PAY("BmaManageCheckPositivePay", Item.Type.STANDARD, R.string.nav_bma_manage_check_positive_pay),
    /**
     * Being the last entry with no members after it, this constant needs no closing semicolon.
     */
    BMA_DECISION_ACH_POSITIVE_PAY("BmaDecisionAchPositivePay", Item.Type.STANDARD, R.string.nav_bma_decision_ach_positive_pay)
}

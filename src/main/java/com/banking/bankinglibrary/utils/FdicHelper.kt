/*
 * Decides whether an FDIC notice appears in a screen's layout, and which variant, from the FDIC
 * configuration in ConfigLoader: its comma-separated enabled pages, insured and non-insured
 * account type lists, localized statements and logo path. The show methods first hide fdic_layout,
 * then check the page against the enabled list, then pass a FdicUI value to bindFdicView.
 * bindFdicView reveals the layout and sets the statement only when both statements and the logo
 * path are configured. Insured notices also load the logo with Glide, and a failed load hides the
 * whole layout again. Exceptions from view lookups and configuration checks are mostly caught and
 * logged rather than thrown.
 */
package com.banking.bankinglibrary.utils

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FDIC
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.core.models.response.AccountType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import config.ConfigLoader
import logging.Logger

object FdicHelper {

    /**
     * Resolve FDIC UI type based on [Account]
     *
     * @param toAccount     [Account] "to_account"
     * @param fromAccount   [Account] "from_account"
     * @return [FdicUI]
     */
    @JvmStatic
    fun resolveFdicType(toAccount: Account, fromAccount: Account): FdicUI {
        //To Account
        val toAccountInsured = isInsuredAccount(toAccount.accountType)
        val toAccountNonInsured = isNonInsuredAccount(toAccount.accountType)

        //From Account
        val fromAccountInsured = isInsuredAccount(fromAccount.accountType)
        val fromAccountNonInsured = isNonInsuredAccount(fromAccount.accountType)

        // Insured takes priority: if either account's type is in the insured list, the result is
        // INSURED even when the other account is non-insured. NON_INSURED is returned only when
        // neither account is insured but one is non-insured, and NONE otherwise, including when no
        // FDIC configuration exists.
        return when {
            (toAccountInsured || fromAccountInsured) ->  FdicUI.INSURED
            (toAccountNonInsured || fromAccountNonInsured) -> FdicUI.NON_INSURED
            else -> FdicUI.NONE
        }
    }

    /**
     * Hide the whole FDIC UI layout
     * Must have "fdic_layout" ID within current destination/screen layout.
     */
    @JvmStatic
    fun hideFdicLayout(parentView: View) {
        // When the layout lacks fdic_layout, the resulting exception is logged and ignored, so
        // callers may invoke this on any screen.
        try {
            parentView.findViewById<View>(R.id.fdic_layout).visibility = View.GONE
        } catch (e: Exception) {
            Logger.log("Fdic Exception:: ${e.message}")
        }
    }

    /**
     * FDIC is enabled for the page
     *
     * @param pageName FDIC enabled destination/page name
     */
    @JvmStatic
    fun isFdicEnabledPage(pageName: String): Boolean {
        //Check if the pageName is listed in the FDIC enabled pages
        val fdicObj = ConfigLoader.getConfig(FDIC::class.java)
        // Page names are compared exactly against the comma-split entries with no trimming, so
        // "A,B" enables page "B" but "A, B" does not; an empty or missing list enables no page.
        if (fdicObj != null && !TextUtils.isEmpty(fdicObj.enabledPages)) {
            val enabledPages: String = fdicObj.enabledPages
            val pagesFdic = enabledPages.split(",".toRegex()).toTypedArray()
            return listOf(*pagesFdic).contains(pageName)
        }
        return false
    }

    /**
     * FDIC Insured account, based on the account type of an [Account]
     */
    @JvmStatic
    fun isInsuredAccount(accountType: String): Boolean {
        // Reads the FDIC configuration on every call; matchesInsuredTypes does the comparison.
        return matchesInsuredTypes(accountType, ConfigLoader.getConfig(FDIC::class.java))
    }

    @JvmStatic
    fun matchesInsuredTypes(accountType: String, fdicObj: FDIC?): Boolean {
        try {
            if (fdicObj != null && !TextUtils.isEmpty(fdicObj.insuredAccountTypes)) {
                val fdicInsured: String = fdicObj.insuredAccountTypes
                val fdicInsuredPages =
                    fdicInsured.split(",".toRegex()).toTypedArray()
                // The configured list holds account names, so the raw accountType value is first
                // mapped through AccountType.getAccountNameByValue; any exception from that
                // lookup, or a missing list, yields false.
                return listOf(*fdicInsuredPages).contains(AccountType.getAccountNameByValue(accountType))
            }
        } catch (e: Exception) {
            Logger.log("Exception:: ${e.message}")
        }
        return false
    }

    /**
     * FDIC Non-Insured account, based on the account type of an [Account]
     */
    @JvmStatic
    fun isNonInsuredAccount(accountType: String): Boolean {
        return matchesNonInsuredTypes(accountType, ConfigLoader.getConfig(FDIC::class.java))
    }

    @JvmStatic
    fun matchesNonInsuredTypes(accountType: String, fdicObj: FDIC?): Boolean {
        try {
            if (fdicObj != null && !TextUtils.isEmpty(fdicObj.nonInsuredAccountTypes)) {
                val fdicNonInsured: String = fdicObj.nonInsuredAccountTypes
                val fdicNonInsuredPages =
                    fdicNonInsured.split(",".toRegex()).toTypedArray()
                // Mirrors matchesInsuredTypes against the non-insured list; if a type appears in
                // both lists, callers in this object test the insured list first, so insured wins.
                return listOf(*fdicNonInsuredPages).contains(AccountType.getAccountNameByValue(accountType))
            }
        } catch (e: Exception) {
            Logger.log("Exception:: ${e.message}")
        }
        return false
    }

    /**
     * Generic FDIC component, shown as "INSURED".
     *
     *  Must have "fdic_layout" ID within current destination/screen layout.
     */
    @JvmStatic
    fun showFdic(parentView: View, fdicEnabledPage: FdicPages) {
        //Insured by default for the FDIC component
        showFdicForUi(parentView, fdicEnabledPage, FdicUI.INSURED)
    }

    /**
     * Generic FDIC component based on the [FdicUI]
     *
     *  Must have "fdic_layout" ID within current destination/screen layout.
     */
    @JvmStatic
    fun showFdicForUi(parentView: View, fdicEnabledPage: FdicPages, fdicUI: FdicUI) {
        try {
            // Hiding first clears a notice left by an earlier call, so the layout ends up hidden
            // when the page is not enabled or the configuration is absent.
            hideFdicLayout(parentView)
            if (isFdicEnabledPage(fdicEnabledPage.toString())) {
                //Get Configuration
                val fdicObj = ConfigLoader.getConfig(FDIC::class.java)
                if (fdicObj != null) {
                    bindFdicView(parentView, fdicUI, fdicObj)
                }
            }
        } catch (e: Exception) {
            Logger.log("setFdicUI Exception %s", e.message)
        }
    }

    /**
     * FDIC Component for other App destinations/pages
     *
     * @param parentView  current screen layout
     * @param fdicEnabledPage FDIC page values based on the [FdicPages]
     * @param accountType     [Account] account type value
     */
    @JvmStatic
    fun showFdicForAccountType(parentView: View, fdicEnabledPage: FdicPages, accountType: String) {
        try {
            hideFdicLayout(parentView)
            if (isFdicEnabledPage(fdicEnabledPage.toString())) {
                //Get Configuration
                val fdicObj = ConfigLoader.getConfig(FDIC::class.java)
                if (fdicObj != null) {
                    //Insured - Show
                    if (matchesInsuredTypes(accountType, fdicObj)) {
                        // An account type in neither list leaves the layout hidden by the hide
                        // call above.
                        bindFdicView(parentView, FdicUI.INSURED, fdicObj)
                    } else if (matchesNonInsuredTypes(accountType, fdicObj)) {
                        bindFdicView(parentView, FdicUI.NON_INSURED, fdicObj)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.log("setFdicUI Exception %s", e.message)
        }
    }

    private fun bindFdicView(parentView: View, fdicUI: FdicUI, fdicObj: FDIC) {
        //Fdic Not available/Not enabled
        try {
            // NONE, which resolveFdicType returns when neither account matches, hides the layout
            // and does nothing else.
            if (fdicUI == FdicUI.NONE) {
                hideFdicLayout(parentView)
                return
            }

            val fdicTextView: TextView = parentView.findViewById(R.id.fdic_text_view)
            val fdicImageView: AppCompatImageView =
                parentView.findViewById(R.id.fdic_image_view)
            val fdicProgressBar: ProgressBar =
                parentView.findViewById(R.id.fdic_progress_bar)

            //We have FDIC statements and logo image path for the FDIC UI
            if (hasFdicStatements(fdicObj)) {
                val fdicStatement: String
                if (fdicUI == FdicUI.INSURED) {
                    // Insured uses insuredStatement and non-insured uses nonInsuredStatement, both
                    // read for the supported locale with an empty default.
                    fdicStatement = fdicObj.insuredStatement.getStringForLocale(Utils.getSupportedLocale(), "")
                } else {
                    fdicStatement = fdicObj.nonInsuredStatement.getStringForLocale(Utils.getSupportedLocale(),
                        "")
                }

                if (fdicStatement.isNotEmpty()) {
                    // The layout becomes visible before the logo loads; for INSURED, the image
                    // appears only once Glide reports the resource ready.
                    parentView.findViewById<View>(R.id.fdic_layout).visibility = View.VISIBLE
                    fdicTextView.text = fdicStatement

                    //Load Logo
                    loadFdicLogo(fdicImageView, fdicUI, fdicProgressBar, fdicObj, parentView)

                    //Text style
                    fdicTextView.setTypeface(parentView.getResources().getFont(R.font.sourcesans3_it))
                }
            } else {
                hideFdicLayout(parentView)
            }
        } catch (e: Exception) {
            Logger.log("Fdic Exception ${e.message}")
        }
    }

    /**
     * All three must be non-empty: the insured statement, the non-insured statement and the logo
     * path. This holds even though a given notice uses only one statement, and missing any one of
     * them keeps the notice hidden.
     */
    private fun hasFdicStatements(fdicObj: FDIC): Boolean {
        val insuredStatement: String = fdicObj.insuredStatement.getStringForLocale(Utils.getSupportedLocale(), "")
        if (insuredStatement.isNotEmpty()) {
            val nonInsuredStatement: String =
                fdicObj.nonInsuredStatement.getStringForLocale(Utils.getSupportedLocale(), "")
            if (nonInsuredStatement.isNotEmpty()) {
                val logoPath: String = fdicObj.logoPath
                return logoPath.isNotEmpty()
            }
        }
        return false
    }

    private fun loadFdicLogo(fdicImageView: AppCompatImageView?,
                             fdicUI: FdicUI,
                             fdicProgressBar: ProgressBar,
                             fdicObj: FDIC,
                             parentView: View) {
        //Insured logo setup required
        if (fdicImageView != null) {
            //NonInsured logo not required for load
            if (fdicUI == FdicUI.NON_INSURED) {
                // Non-insured notices show text only: the image and progress bar are hidden and no
                // logo request is made.
                fdicImageView.visibility = View.GONE
                fdicProgressBar.visibility = View.GONE
            } else if (fdicUI == FdicUI.INSURED) {
                // The logo path from configuration is passed straight to Glide as the model; the
                // listener updates visibility when the request ends.
                Glide.with(fdicImageView.context).load(fdicObj.logoPath)
                    .listener(FdicLogoLoadListener(parentView, fdicImageView, fdicProgressBar))
                    .into(fdicImageView)
            }
        }
    }

    /**
     * Tracks a single logo request: success swaps the progress bar for the image, and failure
     * hides the entire FDIC layout, statement included.
     */
    private class FdicLogoLoadListener(private val parentView: View,
                                       private val imageView: AppCompatImageView,
                                       private val progressBar: ProgressBar) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?,
                                  model: Any?,
                                  target: Target<Drawable>,
                                  isFirstResource: Boolean): Boolean {
            hideFdicLayout(parentView)
            // Returning false lets Glide carry on with its normal failure handling of the target,
            // such as an error drawable.
            return false
        }

        override fun onResourceReady(resource: Drawable,
                                     model: Any,
                                     target: Target<Drawable>?,
                                     dataSource: DataSource,
                                     isFirstResource: Boolean): Boolean {
            imageView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            // Returning false lets Glide set the drawable on the image view itself.
            return false
        }
    }
}

/*
 * Configures the shared deposit model and UI schema singletons and builds the deposit fragment.
 * createFragment attaches the context, applies settings, copies theme values into the schema, logs
 * the parameters when logging is on, feeds in the accounts and returns a new DepositFragment.
 * applySettings and applyAccounts can also be called alone to update a running instance, and each
 * catches and prints the exceptions thrown inside its own try. shutdown clears the network queue
 * and database instances and resets the model with no completion callback.
 */
package account

import android.content.Context
import android.util.Log
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.alvetec.rdcframework.activities.DepositFragment
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.RDCDatabase
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.views.RdcSchema
import java.util.ArrayList

/**
 * Entry point for configuring the deposit SDK and building its fragment.
 */
object DepositManager {

    /**
     * Attaches the context before getInstance returns the model. Every method here that takes a
     * context goes through this order.
     */
    private fun model(context: Context): DepositModel {
        DepositModel.attach(context)
        return DepositModel.getInstance()
    }

    /**
     * Attaches [context] to the shared model and hands [completion] to it.
     */
    fun resetModel(context: Context, completion: (() -> Unit)?) {
        // Passes completion through unchanged, so a null callback is accepted here.
        model(context).reset(completion)
    }

    /**
     * Build and return the configured deposit fragment; returns
     * a plain fragment if setup throws.
     */
    fun createFragment(context: Context, parms: DepositParams): Fragment {
        val model = model(context)
        // The model and the schema are obtained outside try, so exceptions from them reach the
        // caller.
        val uiSchema = RdcSchema.getInstance()
        // Exceptions from applySettings or applyAccounts can only come from their model(context)
        // calls, since their bodies catch their own; those land in the catch below, and either
        // path returns a new DepositFragment, so the caller can't tell whether setup finished.
        return try {
            // Settings go in before the accounts because applyAccounts reads isAutoSelectAccount,
            // which this call sets.
            applySettings(context, parms.settings)
            // with makes the schema singleton the receiver, so each bare setter below is called on
            // RdcSchema.getInstance().
            with(uiSchema) {
                // These first eight values are copied unconditionally, so defaults in
                // parms.uiSchema replace whatever the singleton held before.
                setShowAnimations(parms.uiSchema.showAnimations)
                setShowColorThumbs(parms.uiSchema.showColorThumbs)
                setShowButtonImages(parms.uiSchema.showButtonImages)
                setShowDividers(parms.uiSchema.showDividers)
                setImageLogo(parms.uiSchema.imageLogo)
                setImageRegulatoryResourceId(parms.uiSchema.imageRegulatoryResourceId)
                setName(parms.uiSchema.name)
                setMaterialButtonStyleCallback(parms.uiSchema.materialButtonStyleCallback)
                // From here on a nullable entry is applied only when it is non-null, so a null
                // keeps the schema's current value.
                parms.uiSchema.appearanceLightStatusBars?.also {
                    setAppearanceLightStatusBars(it)
                }
                parms.uiSchema.themeResourceId?.also {
                    setThemeResourceId(it)
                }
                parms.uiSchema.colorPrimaryResId?.also {
                    setColorPrimaryResId(it)
                }
                parms.uiSchema.colorPrimaryDarkResId?.also {
                    setColorPrimaryDarkResId(it)
                }
                parms.uiSchema.colorAccentResId?.also {
                    setColorAccentResId(it)
                }
                parms.uiSchema.colorOnPrimaryResId?.also {
                    setColorOnPrimaryResId(it)
                }
                parms.uiSchema.colorBackgroundSecondaryResId?.also {
                    setColorBackgroundSecondaryResId(it)
                }
                parms.uiSchema.colorTextPrimaryResId?.also {
                    setColorTextPrimaryResId(it)
                }
                parms.uiSchema.colorTextSecondaryResId?.also {
                    setColorTextSecondaryResId(it)
                }
                parms.uiSchema.colorTextLinkResId?.also {
                    setColorTextLinkResId(it)
                }
                parms.uiSchema.colorBarLabelResId?.also {
                    setColorBarLabelResId(it)
                }
                parms.uiSchema.colorBarButtonResId?.also {
                    setColorBarButtonResId(it)
                }
                parms.uiSchema.colorSectionHeaderLabelResId?.also {
                    setColorSectionHeaderLabelResId(it)
                }
                parms.uiSchema.colorSectionHeaderBackgroundResId?.also {
                    setColorSectionHeaderBackgroundResId(it)
                }
                parms.uiSchema.colorValueResId?.also {
                    setColorValueResId(it)
                }
                parms.uiSchema.colorErrorResId?.also {
                    setColorErrorResId(it)
                }
                parms.uiSchema.colorWarningResId?.also {
                    setColorWarningResId(it)
                }
                parms.uiSchema.colorSuccessResId?.also {
                    setColorSuccessResId(it)
                }
                parms.uiSchema.colorBadgeBackgroundResId?.also {
                    setColorBadgeBackgroundResId(it)
                }
                parms.uiSchema.colorBadgeTextResId?.also {
                    setColorBadgeTextResId(it)
                }
                parms.uiSchema.colorPopoverTintResId?.also {
                    setColorPopoverTintResId(it)
                }
                parms.uiSchema.colorPopoverButtonTintResId?.also {
                    setColorPopoverButtonTintResId(it)
                }
                parms.uiSchema.colorPopoverLabelTintResId?.also {
                    setColorPopoverLabelTintResId(it)
                }

                // Direct int colors override the resource IDs, which are reset to 0.
                parms.uiSchema.colorPrimary?.also {
                    // This block runs after the resource ID blocks, so a theme that sets both
                    // colorPrimaryResId and colorPrimary ends with the int color and a resource ID
                    // of 0.
                    setColorPrimary(it)
                    setColorPrimaryResId(0)
                }
                parms.uiSchema.colorPrimaryDark?.also {
                    setColorPrimaryDark(it)
                    setColorPrimaryDarkResId(0)
                }
                parms.uiSchema.colorAccent?.also {
                    setColorAccent(it)
                    setColorAccentResId(0)
                }
                parms.uiSchema.colorOnPrimary?.also {
                    setColorOnPrimary(it)
                    setColorOnPrimaryResId(0)
                }
                parms.uiSchema.colorBackgroundSecondary?.also {
                    setColorBackgroundSecondary(it)
                    setColorBackgroundSecondaryResId(0)
                }
                parms.uiSchema.colorTextPrimary?.also {
                    setColorTextPrimary(it)
                    setColorTextPrimaryResId(0)
                }
                parms.uiSchema.colorTextSecondary?.also {
                    setColorTextSecondary(it)
                    setColorTextSecondaryResId(0)
                }
                parms.uiSchema.colorOnPrimary?.also {
                    setColorOnPrimary(it)
                    setColorOnPrimaryResId(0)
                }
                parms.uiSchema.colorTextLink?.also {
                    setColorTextLink(it)
                    setColorTextLinkResId(0)
                }
                parms.uiSchema.colorBarLabel?.also {
                    setColorBarLabel(it)
                    setColorBarLabelResId(0)
                }
                parms.uiSchema.colorBarButton?.also {
                    setColorBarButton(it)
                    setColorBarButtonResId(0)
                }
                parms.uiSchema.colorSectionHeaderLabel?.also {
                    setColorSectionHeaderLabel(it)
                    setColorSectionHeaderLabelResId(0)
                }
                parms.uiSchema.colorSectionHeaderBackground?.also {
                    setColorSectionHeaderBackground(it)
                    setColorSectionHeaderBackgroundResId(0)
                }
                parms.uiSchema.colorValue?.also { setColorValue(it)
                    setColorValueResId(0)
                }
                parms.uiSchema.colorError?.also {
                    setColorError(it)
                    setColorErrorResId(0)
                }
                parms.uiSchema.colorError?.also {
                    setColorError(it)
                    setColorErrorResId(0)
                }
                parms.uiSchema.colorWarning?.also {
                    setColorWarning(it)
                    setColorWarningResId(0)
                }
                parms.uiSchema.colorSuccess?.also {
                    setColorSuccess(it)
                    setColorSuccessResId(0)
                }
                parms.uiSchema.colorBadgeBackground?.also {
                    setColorBadgeBackground(it)
                    setColorBadgeBackgroundResId(0)
                }
                parms.uiSchema.colorBadgeText?.also {
                    setColorBadgeText(it)
                    setColorBadgeTextResId(0)
                }
                parms.uiSchema.colorPopoverTint?.also {
                    setColorPopoverTint(it)
                    setColorPopoverTintResId(0)
                }
                parms.uiSchema.colorPopoverButtonTint?.also {
                    setColorPopoverButtonTint(it)
                    setColorPopoverButtonTintResId(0)
                }
                parms.uiSchema.colorPopoverLabelTint?.also {
                    setColorPopoverLabelTint(it)
                    setColorPopoverLabelTintResId(0)
                }
                // Fonts are copied unconditionally, like the first eight settings.
                setFontBody(parms.uiSchema.fontBody)
                setFontCaption(parms.uiSchema.fontCaption)
                setFontSectionHeader(parms.uiSchema.fontSectionHeader)
                setFontButton(parms.uiSchema.fontButton)
            }
            // The describe text is built only when logging is on, so the string work is skipped
            // otherwise.
            if (model.isLoggingEnabled())
                Log.d("DepositManager", "RDCFramework getRDCFragment:\n${parms.describe()}".trimIndent())
            // Accounts are applied last, after applySettings has set auto-select; a failure inside
            // the account steps is caught there and the fragment is still returned.
            applyAccounts(context, parms.accounts, parms.selectedAccount)
            // The fragment takes no arguments; everything configured above lives in the model and
            // schema singletons.
            DepositFragment()
        }
        catch (e: Exception) {
            // Prints and swallows the exception, returning the same fragment type with
            // configuration possibly only partly applied.
            e.printStackTrace()
            DepositFragment()
        }
    }

    /**
     * Tears down the shared model, the network layer and the database instance.
     */
    fun shutdown() {
        // Unlike the other methods, no context is attached before getInstance here.
        val holder = DepositModel.getInstance()
        DepositModel.getInstance().isLoggingEnabled()
        // Order of teardown: network queue cleared, then the model reset with no completion, then
        // the database cleared.
        NetworkQueue.clearInstance()
        holder.reset(null)
        RDCDatabase.clearInstance()
    }

    /**
     * Feed an updated account list into the running SDK instance.
     * With [selectedAccount] -1 the last used account is picked when auto-select is on.
     */
    fun applyAccounts(context: Context, accounts: ArrayList<AccountInfo>, selectedAccount: Int) {
        val model = model(context)
        try {
            // True for any non-empty list; an empty list marks accounts as not loaded.
            model.setAccountsLoaded(accounts.size > 0)
            // Selection is cleared before the new list goes in, so no index chosen for the old
            // list stays applied to the new one.
            model.setSelectedAccount(-1)
            model.setDepositAccounts(accounts)
            // Only -1 triggers the saved-account lookup; an index of 0 or more is applied below as
            // given, and any other negative such as -2 skips both the lookup and that call,
            // leaving the decision to the fallback.
            var targetIdx = selectedAccount
            if (targetIdx == -1 && model.isAutoSelectAccount()) {
                // The saved value is matched against AccountInfo.account in model.getDepositAccounts(), not in the
                // accounts argument. The first match wins, and no match leaves targetIdx at -1.
                model.getSettings().getString("settings.deposit.lastAccount", null)?.also { account ->
                    for ((index, info) in (model.getDepositAccounts().value ?: ArrayList()).withIndex()) {
                        // Plain string equality; for example a saved "123" against accounts "9",
                        // "123", "123" gives index 1.
                        if (account == info.account) {
                            targetIdx = index
                            break
                        }
                    }
                }
            }
            // A lookup miss leaves -1, so nothing is set here and the fallback below decides.
            if (targetIdx >= 0)
                model.setSelectedAccount(targetIdx)

            // Fallback while the selected index is still negative or null-as-0. A single account is always chosen,
            // but several accounts only when auto-select is on. For example, 3 accounts with it off
            // leave nothing selected.
            if ((model.getSelectedAccountIndex().value ?: 0) < 0) {
                // A null list has a null size, which is unequal to 1 and counts as 0 in the next
                // check, so a null list selects nothing.
                if (model.getDepositAccounts().value?.size == 1)
                    model.setSelectedAccount(0)
                else if ((model.getDepositAccounts().value?.size ?: 0) > 0 && model.isAutoSelectAccount())
                    model.setSelectedAccount(0)
            }
        }
        catch (e: Exception) {
            // Steps already done stay done; for example a failure after setDepositAccounts leaves
            // the new list in place with no selection.
            e.printStackTrace()
        }
    }

    /**
     * Register the native deposit-submission launcher.
     */
    fun setDelegate(delegate: DepositLauncher) = DepositModel.getInstance().setCustomSubmitHandler(delegate)

    /**
     * Override the adapter class used to list the deposit accounts.
     * Must extend [ArrayAdapter] of [AccountInfo].
     */
    fun setAdapterClass(adapter: Class<ArrayAdapter<AccountInfo>>) = DepositModel.getInstance().setAccountAdapterClass(adapter)

    /**
     * Apply all fields from [rdcSettings] to the live SDK configuration.
     */
    fun applySettings(context: Context, rdcSettings: RdcSettings) {
        // Attached outside the try, so an exception here reaches the caller, while everything
        // inside the try is caught below.
        val model = model(context)
        try {
            // setSessionId is skipped when sessionId is null, so null is never passed.
            rdcSettings.sessionId?.also {
                model.setSessionId(it)
            }
            // Each setter copies one field, but several names differ between the two sides, for
            // example singleItemMode goes to setAddItemDisabled and clearOnExit to setResetOnExit.
            model.setTestMode(rdcSettings.testMode)
            model.setDebug(rdcSettings.debugMode)
            model.setServerUrl(rdcSettings.serverUrl)
            model.setAddItemDisabled(rdcSettings.singleItemMode)
            model.setEndorsementUsabilityWarnings(rdcSettings.enableEndorsementUsabilityWarnings)
            model.setDepositLimitForced(rdcSettings.showDepositLimitAlways)
            model.setAlwaysShowInstructions(rdcSettings.alwaysShowCameraInstructions)
            model.setAutoSelectAccount(rdcSettings.autoSelectAccount)
            model.setResetOnExit(rdcSettings.clearOnExit)
            // A null array becomes an empty one, so the model always receives a non-null array.
            model.setSuppressWarnings(rdcSettings.suppressWarnings ?: arrayOf())
            // Pins replace the model's list only when the array is non-null: a null leaves the
            // existing pins untouched, and an empty array clears them.
            rdcSettings.certificatePins?.also {
                model.getCertificatePins().clear()
                for (pin in it) model.getCertificatePins().add(pin)
            }
            // Passed even when null, unlike sessionId.
            model.setPinningExpiry(rdcSettings.certificatePinExpiry)
        }
        catch (e: Exception) {
            // Printed and swallowed; setters that already ran stay applied.
            e.printStackTrace()
        }
    }
}

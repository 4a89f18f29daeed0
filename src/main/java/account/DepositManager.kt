package account

import android.content.Context
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.alvetec.rdcframework.activities.DepositFragment
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.RDCDatabase
import com.alvetec.rdcframework.network.i_2
import com.alvetec.rdcframework.views.b_2
import java.util.ArrayList

/**
 * Entry point for configuring the deposit SDK and building its fragment.
 */
object DepositManager {

    /**
     * Calls N.b with the context before N.c returns the model. Every method here that takes a
     * context goes through this order.
     */
    private fun model(context: Context): DepositModel {
        DepositModel.attach(context)
        return DepositModel.getInstance()
    }

    /**
     * Attaches [context] to the shared model and hands [completion] to it.
     */
    fun initialize(context: Context, completion: (() -> Unit)?) {
        // completion may be null and is passed on unchanged.
        model(context).u(completion)
    }

    /**
     * Build and return the configured deposit fragment; returns
     * a plain fragment if setup throws.
     */
    fun createFragment(context: Context, parms: DepositParams): Fragment {
        val model = model(context)
        // The model and b_2.g0.a() are obtained outside try, so exceptions from them reach the
        // caller.
        val uiSchema = b_2.g0.a()
        return try {
            // Settings go first. applySettings catches its own exceptions, so the schema and
            // accounts are still applied if it fails.
            applySettings(context, parms.settings)
            with(uiSchema) {
                N0(parms.uiSchema.showAnimations)
                P0(parms.uiSchema.showColorThumbs)
                O0(parms.uiSchema.showButtonImages)
                Q0(parms.uiSchema.showDividers)
                O(parms.uiSchema.imageLogo)
                K0(parms.uiSchema.imageRegulatoryResourceId)
                J0(parms.uiSchema.name)
                M0(parms.uiSchema.materialButtonStyleCallback)
                // Nullable schema fields are passed only when set.
                parms.uiSchema.appearanceLightStatusBars?.also {
                    N(it)
                }
                parms.uiSchema.themeResourceId?.also {
                    R0(it)
                }
                parms.uiSchema.colorPrimaryResId?.also {
                    o0(it)
                }
                parms.uiSchema.colorPrimaryDarkResId?.also {
                    n0(it)
                }
                parms.uiSchema.colorAccentResId?.also {
                    Q(it)
                }
                parms.uiSchema.colorOnPrimaryResId?.also {
                    e0(it)
                }
                parms.uiSchema.colorBackgroundSecondaryResId?.also {
                    S(it)
                }
                parms.uiSchema.colorTextPrimaryResId?.also {
                    y0(it)
                }
                parms.uiSchema.colorTextSecondaryResId?.also {
                    A0(it)
                }
                parms.uiSchema.colorTextLinkResId?.also {
                    w0(it)
                }
                parms.uiSchema.colorBarLabelResId?.also {
                    a0(it)
                }
                parms.uiSchema.colorBarButtonResId?.also {
                    Y(it)
                }
                parms.uiSchema.colorSectionHeaderLabelResId?.also {
                    s0(it)
                }
                parms.uiSchema.colorSectionHeaderBackgroundResId?.also {
                    q0(it)
                }
                parms.uiSchema.colorValueResId?.also {
                    C0(it)
                }
                parms.uiSchema.colorErrorResId?.also {
                    c0(it)
                }
                parms.uiSchema.colorWarningResId?.also {
                    E0(it)
                }
                parms.uiSchema.colorSuccessResId?.also {
                    u0(it)
                }
                parms.uiSchema.colorBadgeBackgroundResId?.also {
                    U(it)
                }
                parms.uiSchema.colorBadgeTextResId?.also {
                    W(it)
                }
                parms.uiSchema.colorPopoverTintResId?.also {
                    k0(it)
                }
                parms.uiSchema.colorPopoverButtonTintResId?.also {
                    g0(it)
                }
                parms.uiSchema.colorPopoverLabelTintResId?.also {
                    i0(it)
                }

                // Direct int colors override the resource IDs, which are reset to 0.
                parms.uiSchema.colorPrimary?.also {
                    // These blocks run after every resource-ID call. A direct colour therefore
                    // wins even when both forms are set, and its resource ID ends as 0.
                    l0(it)
                    o0(0)
                }
                parms.uiSchema.colorPrimaryDark?.also {
                    m0(it)
                    n0(0)
                }
                parms.uiSchema.colorAccent?.also {
                    P(it)
                    Q(0)
                }
                parms.uiSchema.colorOnPrimary?.also {
                    d0(it)
                    e0(0)
                }
                parms.uiSchema.colorBackgroundSecondary?.also {
                    R(it)
                    S(0)
                }
                parms.uiSchema.colorTextPrimary?.also {
                    x0(it)
                    y0(0)
                }
                parms.uiSchema.colorTextSecondary?.also {
                    z0(it)
                    A0(0)
                }
                parms.uiSchema.colorOnPrimary?.also {
                    d0(it)
                    e0(0)
                }
                parms.uiSchema.colorTextLink?.also {
                    v0(it)
                    w0(0)
                }
                parms.uiSchema.colorBarLabel?.also {
                    Z(it)
                    a0(0)
                }
                parms.uiSchema.colorBarButton?.also {
                    X(it)
                    Y(0)
                }
                parms.uiSchema.colorSectionHeaderLabel?.also {
                    r0(it)
                    s0(0)
                }
                parms.uiSchema.colorSectionHeaderBackground?.also {
                    p0(it)
                    q0(0)
                }
                parms.uiSchema.colorValue?.also { B0(it)
                    C0(0)
                }
                parms.uiSchema.colorError?.also {
                    b0(it)
                    c0(0)
                }
                parms.uiSchema.colorError?.also {
                    b0(it)
                    c0(0)
                }
                parms.uiSchema.colorWarning?.also {
                    D0(it)
                    E0(0)
                }
                parms.uiSchema.colorSuccess?.also {
                    t0(it)
                    u0(0)
                }
                parms.uiSchema.colorBadgeBackground?.also {
                    T(it)
                    U(0)
                }
                parms.uiSchema.colorBadgeText?.also {
                    V(it)
                    W(0)
                }
                parms.uiSchema.colorPopoverTint?.also {
                    j0(it)
                    k0(0)
                }
                parms.uiSchema.colorPopoverButtonTint?.also {
                    f0(it)
                    g0(0)
                }
                parms.uiSchema.colorPopoverLabelTint?.also {
                    h0(it)
                    i0(0)
                }
                // Fonts are passed without a null check, unlike the optional colours.
                F0(parms.uiSchema.fontBody)
                H0(parms.uiSchema.fontCaption)
                I0(parms.uiSchema.fontSectionHeader)
                G0(parms.uiSchema.fontButton)
            }
            if (model.isLoggingEnabled())
                "RDCFramework getRDCFragment:\n${parms.describe()}".trimIndent()
            // Accounts are applied last, after settings and schema are in place.
            applyAccounts(context, parms.accounts, parms.selectedAccount)
            // The fragment is built without arguments.
            DepositFragment()
        }
        catch (e: Exception) {
            // Any setup failure still returns the same fragment type, carrying whatever was
            // applied before the throw.
            e.printStackTrace()
            DepositFragment()
        }
    }

    /**
     * Tears down the shared model, the network layer and the database instance.
     */
    fun shutdown() {
        val holder = DepositModel.N
        DepositModel.getInstance().isLoggingEnabled()
        i_2.g.b()
        holder.a()
        RDCDatabase.a.b()
    }

    /**
     * Feed an updated account list into the running SDK instance.
     * With [selectedAccount] -1 the last used account is picked when auto-select is on.
     */
    fun applyAccounts(context: Context, accounts: ArrayList<AccountInfo>, selectedAccount: Int) {
        val model = model(context)
        try {
            // Passes whether the list is non-empty, before the list itself is passed.
            model.setAccountsLoaded(accounts.size > 0)
            model.z()
            model.setDepositAccounts(accounts)
            // Only -1 asks for the saved account. Any other negative value skips this block and
            // the selection below, leaving only the fallback.
            var targetIdx = selectedAccount
            if (targetIdx == -1 && model.isAutoSelectAccount()) {
                // The saved value is matched against AccountInfo.account in model.Q(), not in the
                // accounts argument. The first match wins, and no match leaves targetIdx at -1.
                model.getSettings().getString("settings.deposit.lastAccount", null)?.also { account ->
                    for ((index, info) in (model.getDepositAccounts().value ?: ArrayList()).withIndex()) {
                        if (account == info.account) {
                            targetIdx = index
                            break
                        }
                    }
                }
            }
            if (targetIdx >= 0)
                model.setSelectedAccount(targetIdx)

            // Fallback while m0 is still negative or null-as-0. A single account is always chosen,
            // but several accounts only when H() is true. For example, 3 accounts with H() false
            // leave nothing selected.
            if ((model.getSelectedAccountIndex().value ?: 0) < 0) {
                if (model.getDepositAccounts().value?.size == 1)
                    model.setSelectedAccount(0)
                else if ((model.getDepositAccounts().value?.size ?: 0) > 0 && model.isAutoSelectAccount())
                    model.setSelectedAccount(0)
            }
        }
        catch (e: Exception) {
            // Failures are printed and swallowed, so the calls made before the throw stay in
            // effect.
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
        val model = model(context)
        try {
            // g1 is skipped when sessionId is null, so null is never passed.
            rdcSettings.sessionId?.also {
                model.g1(it)
            }
            model.setTestMode(rdcSettings.testMode)
            model.setDebug(rdcSettings.debugMode)
            model.setServerUrl(rdcSettings.serverUrl)
            model.setAddItemDisabled(rdcSettings.singleItemMode)
            model.Q0(rdcSettings.enableEndorsementUsabilityWarnings)
            model.setDepositLimitForced(rdcSettings.showDepositLimitAlways)
            model.setAlwaysShowInstructions(rdcSettings.alwaysShowCameraInstructions)
            model.setAutoSelectAccount(rdcSettings.autoSelectAccount)
            model.setResetOnExit(rdcSettings.clearOnExit)
            // A null suppressWarnings is sent as an empty array.
            model.e1(rdcSettings.suppressWarnings ?: arrayOf())
            // Pins replace the list wholesale. Null leaves it untouched, and an empty array clears
            // it.
            rdcSettings.certificatePins?.also {
                model.getCertificatePins().clear()
                for (pin in it) model.getCertificatePins().add(pin)
            }
            // Expiry is passed even when null.
            model.setPinningExpiry(rdcSettings.certificatePinExpiry)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

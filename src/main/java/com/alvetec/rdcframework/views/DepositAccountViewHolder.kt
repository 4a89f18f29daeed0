/*
 * Binds the deposit account row: an account spinner whose position 0 is a nothing-selected
 * placeholder, a deposit-limit label and a registration-status group with warning and info icons.
 * The init block styles the views, fills the spinner adapter and wires listeners. A spinner pick
 * writes the account index, with the placeholder offset removed, into the shared DepositModel
 * singleton. Observers on the view model's selected index and on the model's account list enable
 * or disable the spinner and rebuild its adapter. updateState reads the same model to set the
 * spinner position, the limit text and which status message and icons are shown, and taps on the
 * status label or info icon open RegistrationActivity.
 */
package com.alvetec.rdcframework.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.activities.RegistrationActivity
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.DepositModel.RDCRegistrationStatus
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.utility.EventManager

import account.AccountInfo
import app.deposit.viewmodel.DepositViewModel
import deposit.AccountAdapter
import deposit.NothingSelectedSpinnerAdapter
import rdc.camera.back.DepositFragmentInterface

/**
 * activity supplies string resources and starts the registration screen, and fragment supplies the
 * lifecycle owner that both LiveData observers in init are tied to.
 */
class DepositAccountViewHolder internal constructor(
    private val activity: Activity,
    fragment: DepositFragmentInterface,
    private val depositViewModel: DepositViewModel,
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Spinner positions run one ahead of account indexes because position 0 is the placeholder
     * row, so account i is shown at position i + 1.
     */
    private val pickerAccount: AppCompatSpinner = view.findViewById<View>(R.id.pickerAccount) as AppCompatSpinner
    private val labelDepositLimit: AppCompatTextView = view.findViewById<View>(R.id.labelDepositLimit) as AppCompatTextView
    private val labelRegistrationStatus =
        view.findViewById<AppCompatTextView>(R.id.labelRegistrationStatus)
    private val iconRegistrationWarning = view.findViewById<ImageView>(R.id.iconRegistrationWarning)
    private val iconRegistrationInfo = view.findViewById<ImageView>(R.id.iconRegistrationInfo)
    private val groupRegistrationStatus = view.findViewById<LinearLayoutCompat>(R.id.groupRegistrationStatus)

    fun updateState() {
        val model = DepositModel.getInstance()
        val helper = RdcSchema.getInstance()
        // The `!!` throws if the LiveData holds no value yet; a negative index means no account is
        // chosen. For example, index 2 selects position 3, and -1 selects the placeholder at
        // position 0.
        val index = model.getSelectedAccountIndex().value!!
        if (index >= 0) {
            pickerAccount.setSelection(index + 1)
        } else {
            pickerAccount.setSelection(0)
        }

        // Shown by default here; only the UNKNOWN branch below can hide it again.
        pickerAccount.setVisibility(View.VISIBLE)
        // The localized limit label and the currency-formatted limit are joined by one space.
        val limitText = String.format(
            "%s %s", activity.getResources().getString(R.string.rdc_deposit_limit),
            helper.getCurrencyFormatter().format(model.getDepositLimit())
        )
        labelDepositLimit.setText(limitText)

        // Each branch decides whether the status group is shown and which message it carries; only
        // REGISTERED sets the limit label's visibility, and the check after the when hides it in
        // every other case.
        when (model.getRegistrationStatus()) {
            RDCRegistrationStatus.REGISTERED -> {
                labelRegistrationStatus.setText(activity.getResources().getString(R.string.rdc_deposit_registration))
                groupRegistrationStatus.setVisibility(View.GONE)
                // A forced limit is shown even when limits are disabled; otherwise the label shows
                // only while limits are enabled.
                labelDepositLimit.setVisibility(if (model.isDepositLimitForced() || !model.isDepositLimitDisabled()) View.VISIBLE else View.GONE)
            }

            RDCRegistrationStatus.UNREGISTERED -> {
                groupRegistrationStatus.setVisibility(View.VISIBLE)
                iconRegistrationWarning.setVisibility(View.VISIBLE)
                labelRegistrationStatus.setText(activity.getResources().getString(R.string.rdc_deposit_unregistered))
            }

            RDCRegistrationStatus.DISABLED -> {
                groupRegistrationStatus.setVisibility(View.VISIBLE)
                iconRegistrationWarning.setVisibility(View.VISIBLE)
                labelRegistrationStatus.setText(activity.getResources().getString(R.string.rdc_deposit_reg_disabled))
            }

            RDCRegistrationStatus.PENDING -> {
                groupRegistrationStatus.setVisibility(View.VISIBLE)
                iconRegistrationWarning.setVisibility(View.VISIBLE)
                labelRegistrationStatus.setText(activity.getResources().getString(R.string.rdc_deposit_reg_pending))
            }

            // UNKNOWN splits three ways: requests still queued show a loading message and hide the
            // picker; a loaded but empty account list shows the unknown-status warning and hides
            // the picker; anything else shows the picker and hides the group.
            RDCRegistrationStatus.UNKNOWN -> {
                if (NetworkQueue.getInstance().getPendingCount() > 0) {
                    groupRegistrationStatus.setVisibility(View.VISIBLE)
                    iconRegistrationWarning.setVisibility(View.GONE)
                    labelRegistrationStatus.setText(activity.getResources().getString(R.string.rdc_loading))
                    pickerAccount.setVisibility(View.GONE)
                } else {
                    // The `!!` throws if the account list LiveData has no value.
                    val depositAccounts = model.getDepositAccounts().value!!
                    if (model.areAccountsLoaded() && depositAccounts.isEmpty()) {
                        groupRegistrationStatus.setVisibility(View.VISIBLE)
                        iconRegistrationWarning.setVisibility(View.VISIBLE)
                        labelRegistrationStatus.setText(activity.getResources().getString(R.string.rdc_deposit_reg_unknown))
                        pickerAccount.setVisibility(View.GONE)
                    } else {
                        pickerAccount.setVisibility(View.VISIBLE)
                        groupRegistrationStatus.setVisibility(View.GONE)
                    }
                }
            }
        }
        // Covers all four non-registered statuses, since their branches above leave the limit
        // label untouched.
        if (model.getRegistrationStatus() != RDCRegistrationStatus.REGISTERED) {
            labelDepositLimit.setVisibility(View.GONE)
        }
    }

    /**
     * The adapter is set before the selection listener is attached, and the listener ignores
     * position 0, so setting or restoring the placeholder never writes to the model.
     */
    init {
        val model = DepositModel.getInstance()
        val helper = RdcSchema.getInstance()
        ViewUtils.applyTypeface(labelDepositLimit, helper.labelTypeface())
        ViewUtils.applyTypeface(labelRegistrationStatus, helper.labelTypeface())
        populateAccountAdapter(activity)
        pickerAccount.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pickerPos: Int, id: Long) {
                // Index offset due to nothing selected
                if (pickerPos == 0) {
                    return
                }

                // Tracked only for real account picks, after the placeholder guard.
                EventManager.track(EventManager.RDCUserEvents.selectAccount)
                // Removes the placeholder offset: picker position 3 becomes account index 2.
                val accountIndex = pickerPos - 1
                if (model.isDebug()) {
                    String.format("ViewHolderDepositAccount: pickerAccount.onItemSelected=%d", pickerPos)
                }
                model.setSelectedAccount(accountIndex)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Nothing to do.
            }
        })
        val statusSettingsListener = View.OnClickListener { v: View? -> openRegistration(v) }
        labelRegistrationStatus.setOnClickListener(statusSettingsListener)
        iconRegistrationInfo.setOnClickListener(statusSettingsListener)
        labelDepositLimit.setTextColor(helper.getLabelColor(activity))
        labelRegistrationStatus.setTextColor(helper.getLabelColor(activity))
        iconRegistrationWarning.setColorFilter(helper.warningColor(activity))
        iconRegistrationInfo.setColorFilter(helper.infoColor(activity))
        // Any nonzero selected index disables the spinner and recolors its shown row with the
        // subtitle color; zero re-enables it with the info color.
        depositViewModel.getSelectedIndex().observe(
            fragment.getViewLifecycleOwner(),
            object : Observer<Int> {
                override fun onChanged(value: Int) {
                    if (value != 0) {
                        pickerAccount.setEnabled(false)
                        // getChildAt returns null before the spinner is laid out, and the `is`
                        // check is false for null, so the recolor is simply skipped then.
                        if (pickerAccount.getChildAt(0) is TextView) {
                            val firstChild = pickerAccount.getChildAt(0) as TextView
                            firstChild.setTextColor(
                                helper.getSubtitleColor(pickerAccount.getContext())
                            )
                        }
                    } else {
                        pickerAccount.setEnabled(true)
                        if (pickerAccount.getChildAt(0) is TextView) {
                            val firstChild = pickerAccount.getChildAt(0) as TextView
                            firstChild.setTextColor(
                                helper.infoColor(pickerAccount.getContext())
                            )
                        }
                    }
                }
            }
        )
        // Each new account list rebuilds the adapter and then restores the selection against the
        // new list size.
        model.getDepositAccounts().observe(fragment.getViewLifecycleOwner(), object : Observer<ArrayList<AccountInfo>> {
            override fun onChanged(accountInfos: ArrayList<AccountInfo>) {
                if (model.isDebug()) {
                    val msg = String.format(
                        "ViewHolderDepositAccount: mModel.getDepositAccounts().observe onChanged -> %d",
                        accountInfos.size
                    )
                }
                // Setting a new adapter replaces the spinner's contents, so the selection below
                // must be applied after this call, not before.
                refreshAccounts(activity)
                try {
                    val index = model.getSelectedAccountIndex().value!!
                    // An index outside the new list, e.g. one left stale after the list shrank,
                    // falls back to the placeholder row. The +1 placeholder offset always applies,
                    // since position 0 is the placeholder row.
                    if (index >= 0 && index < accountInfos.size) {
                        pickerAccount.setSelection(index + 1)
                    } else {
                        pickerAccount.setSelection(0)
                    }
                } catch (e: Exception) {
                    // Any failure, such as a null index from `!!`, is printed and ignored, and the
                    // selection is then not restored.
                    e.printStackTrace()
                }
            }
        })
    }

    private fun openRegistration(v: View?) {
        // An explicit intent for RegistrationActivity, also limited to this app's own package.
        val regIntent = Intent(activity, RegistrationActivity::class.java)
            .setPackage(activity.packageName)
        activity.startActivity(regIntent)
    }

    private fun refreshAccounts(context: Context) {
        populateAccountAdapter(context)
    }

    /**
     * Gives the owner of this holder direct access to the account spinner.
     */
    fun getAccountPicker(): AppCompatSpinner {
        return pickerAccount
    }

    /**
     * If the model names an adapter class, a matching public constructor is called by reflection;
     * otherwise the built-in AccountAdapter is used with its own dropdown layout. Either adapter
     * is wrapped in NothingSelectedSpinnerAdapter, which supplies the placeholder layout for
     * position 0.
     */
    private fun populateAccountAdapter(context: Context) {
        // App-specific deposit account adapter?
        val model = DepositModel.getInstance()
        val adapterClass = model.getAccountAdapterClass()
        if (adapterClass != null) {
            try {
                for (constructor in adapterClass.constructors) {
                    val parameters = constructor.parameterTypes
                    // Parameter types must match exactly: a constructor taking List or another
                    // subtype does not match, and if none matches the spinner keeps its previous
                    // adapter.
                    if (parameters.size == 2 && parameters[0] == Context::class.java && parameters[1] == ArrayList::class.java) {
                        @Suppress("UNCHECKED_CAST") val adapterInstance =
                            constructor.newInstance(context, model.getDepositAccounts().value) as ArrayAdapter<Any>
                        val spinnerAdapter =
                            NothingSelectedSpinnerAdapter(adapterInstance, R.layout.rdc_picker_accounts_nosel, context)
                        pickerAccount.setAdapter(spinnerAdapter)
                        break
                    }
                }
            } catch (e: Exception) {
                // Reflection and construction errors are printed and ignored, leaving the
                // spinner's adapter unchanged.
                e.printStackTrace()
            }
        } else {
            val currentAccounts = model.getDepositAccounts().value

            // The `!!` throws if the account list LiveData has no value.
            val adapter = AccountAdapter(context, currentAccounts!!)
            adapter.setDropDownViewResource(R.layout.rdc_picker_accounts_dropdown)
            val spinnerAdapter =
                NothingSelectedSpinnerAdapter(adapter, R.layout.rdc_picker_accounts_nosel, context)
            pickerAccount.setAdapter(spinnerAdapter)
        }
    }
}

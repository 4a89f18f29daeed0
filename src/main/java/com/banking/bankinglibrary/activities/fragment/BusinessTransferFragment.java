/*
 * Runs the business transfer screen, where the user picks a source and a destination account (each
 * owned by a TIN), enters an amount and an optional memo, and for eligible loan destinations picks
 * a payment option before submitting. onCreateView inflates one of two layouts and wires
 * listeners, and onViewCreated restores the accounts, amount and option from the saved bundle or
 * the launching intent. A submit runs validateAndTransfer, then one of the start*Transfer methods,
 * then startTransfer. startTransfer either builds a TransferMoneyRequestBody and runs one of two
 * command classes, or builds a TransferMoneyInfoObj for startLoadingRequest. Results come back
 * through the command callbacks or refreshAfterReset, which switches on SessionState's account
 * index to show a confirmation, retry, or open the detail screen. The fields fromAccount,
 * toAccount, amountText, transferFee, overpaymentOption and transferInProgress are shared across
 * all of these steps.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.TransferDetailActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.EpoxyTransferResponse;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransferDetailDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.TransferMoneyInfoObj;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AccountDisplayUtils;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.AesCrypto;
import com.banking.bankinglibrary.utils.ConfigManager;
import com.banking.bankinglibrary.utils.FdicHelper;
import com.banking.bankinglibrary.utils.FdicPages;
import com.banking.bankinglibrary.utils.FdicUI;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.TransferMoneyCommand;
import com.banking.core.commands.TransferMoneyCommand2;
import com.banking.core.models.request.TransferMoneyRequestBody;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.TransferResponseModel;

import androidx.core.content.ContextCompat;

import config.ConfigProvider;

import app.banking.dialogs.OverpaymentOptionsSheet;
import app.banking.dialogs.TransferTinChoiceBottomSheet;
import app.banking.dialogs.TransferConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.regex.Pattern;

import app.auth.keys.PreferenceKeysKt;

import network.RequestHeaderSource;

import app.session.SessionState;

import text.TextHelper;

import app.branding.theme.BrandingTheme;

import app.analytics.AnalyticsTracker;

/**
 * Implements the listeners of both command classes. Each success or response callback stores an
 * EpoxyTransferResponse in SessionState and then calls refreshAfterReset, and each failure or
 * error callback goes to handleErrorResponse.
 */
public class BusinessTransferFragment extends ComponentInjectFragment implements View.OnClickListener, TransferMoneyCommand.TransferMoneyCommandListener, TransferMoneyCommand2.TransferMoneyCommandListener {
    /**
     * Destination account, assigned only through setToAccount, which rejects the source account
     * itself and, when not allowed, an account under a different TIN.
     */
    public Account toAccount;
    /**
     * Source account, assigned only through setFromAccount, which ignores null so an earlier
     * choice survives a missing extra.
     */
    public Account fromAccount;

    public Button submitButton;
    public EditText memoEditText;
    public TextView contextMsgLabel;
    public TextView typeField;

    /**
     * Amount string used for the confirm dialog, the detail screen and the request body. It may
     * hold currency formatting, which getCleanAmount strips, or the placeholder "0.01" while a
     * line-of-credit paydown or payoff option is chosen.
     */
    public String amountText;
    /**
     * Formatted fee shown in the confirm dialog; cleared on every submit and refilled from
     * TransferDetailDataContainer in refreshAfterReset.
     */
    public String transferFee;

    public View noAccountLayout;
    public View typeRow;
    public View typeRowTopBorder;
    public View amountRow;
    public MoneyControl amountControl;


    /**
     * Selected loan payment option, REGULAR unless the user picks another in the overpayment
     * sheet. It can become null when restored from an intent without the extra; startTransfer
     * replaces null with REGULAR.
     */
    public TransferUtils.LoanOverpaymentDisplayOption overpaymentOption;
    public boolean showOverpaymentRow;
    /**
     * Which row the account chooser is filling: 100 is the from row and 101 the to row, as
     * onFromRowClick and onToAccountRowClick show. It is saved and restored so a chooser that
     * survives recreation reports to the right row.
     */
    public int accountSelectionType;
    /**
     * Set before an asynchronous transfer is dispatched so repeated taps in startTransfer are
     * dropped; cleared by onMessage, getPayOffAmount and the completion branches of
     * refreshAfterReset.
     */
    public boolean transferInProgress;
    public BrandingTheme brandingTheme;
    /**
     * Read once in the constructor, so the layout, header visibility and styling chosen from it
     * stay fixed for the life of this instance.
     */
    public boolean modernUiEnabled;


    public View fromAccountRow;
    public View toAccountRow;
    public View memoRow;


    /**
     * Created in onViewCreated and nulled in onDestroy; announceAccessibility checks it for null,
     * so announcements stop once the fragment is destroyed.
     */
    public AccessibilityHandler accessibilityHandler;

    /**
     * Receives the CallSignHelper session key as the journey id before either transfer command
     * runs.
     */
    public RequestHeaderSource callSignTracker;
    /**
     * Random UUID replaced by regenerateRequestId on each confirmation and passed only to
     * TransferMoneyCommand2.
     */
    public String requestId;

    /**
     * Instantiates a new business transfer fragment.
     */
    public BusinessTransferFragment() {
        fromAccount = null;
        toAccount = null;
        amountText = null;
        transferFee = null;
        // 100 makes the from row the default chooser target.
        accountSelectionType = 100;

        overpaymentOption = TransferUtils.LoanOverpaymentDisplayOption.REGULAR;
        showOverpaymentRow = false;
        // The feature flag for "Transfers" decides both layouts and styling for this instance.
        this.modernUiEnabled = Utils.isModernUiFeatureEnabled("Transfers");

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must contain every view id looked up below, because the results are used
        // without null checks.
        LayoutInflater themeInflater = createInflater(inflater);
        if (modernUiEnabled) {
            rootView = themeInflater.inflate(R.layout.fragment_business_transfers_modern_ui, container, false);

            // Needs rootView assigned first, since it looks up the card and container inside it.
            applyTabletLayout();
        } else {
            rootView = themeInflater.inflate(R.layout.fragment_business_transfers, container, false);
        }

        brandingTheme = MUIBrandingManager.INSTANCE.getBrandingTheme(MUIBrandingManager.PreferredTheme.LIGHT);

        noAccountLayout = rootView
                .findViewById(R.id.business_transfer_no_account_layout);
        fromAccountRow = rootView.findViewById(R.id.business_transfer_from_row);
        toAccountRow = rootView.findViewById(R.id.business_transfer_to_row);
        amountRow = rootView.findViewById(R.id.business_transfer_amount_row);
        typeRow = rootView.findViewById(R.id.business_transfer_type_row);
        noAccountLayout = rootView.findViewById(R.id.business_transfer_no_account_layout);
        memoRow = rootView.findViewById(R.id.business_transfer_memo_row);
        memoEditText = (EditText) rootView.findViewById(R.id.business_transfer_memo_edit_text);
        amountControl = (MoneyControl) rootView
                .findViewById(R.id.business_transfer_money_control);
        submitButton = (Button) rootView
                .findViewById(R.id.business_transfer_button);
        contextMsgLabel = (TextView) rootView.findViewById(R.id.business_transfer_context_msg_label);
        typeField = (TextView) rootView.findViewById(R.id.business_transfer_type_field);
        typeRowTopBorder = rootView.findViewById(R.id.transfer_type_row_top_border);

        // The watcher reverts any memo edit that breaks the configured validator patterns.
        memoEditText.addTextChangedListener(new MemoTextWatcher(memoEditText));

        // set the click listeners
        fromAccountRow.setOnClickListener(createFromRowClickListener());
        // In the modern layout the inner LinearLayout gets the same listener so taps on it also
        // open the chooser.
        if (modernUiEnabled) {
            LinearLayout layout = (LinearLayout) fromAccountRow.findViewById(R.id.business_tr_layout);
            layout.setOnClickListener(createFromRowClickListener());
        }
        toAccountRow.setOnClickListener(createToRowClickListener());
        if (modernUiEnabled) {
            LinearLayout linearLayout = (LinearLayout) toAccountRow.findViewById(R.id.business_tr_layout);
            linearLayout.setOnClickListener(createToRowClickListener());
        }

        amountRow.setOnClickListener(createAmountClickListener());
        // Focus listeners sit on both the row and the control so styling and keyboard follow
        // whichever of the two gains focus.
        amountRow.setOnFocusChangeListener(createAmountFocusListener());
        amountControl.setOnFocusChangeListener(createAmountFocusListener());
        memoRow.setOnClickListener(createMemoClickListener());
        memoRow.setOnFocusChangeListener(createMemoFocusListener());
        memoEditText.setOnFocusChangeListener(createMemoFocusListener());
        typeRow.setOnClickListener(createTypeRowClickListener());

        submitButton.setOnClickListener(createSubmitClickListener());

        // Restricts amount input to the range from "0" up to the maximum given by the
        // tranfer_max_amount string.
        amountControl.setMinMaxFilter("0", Utils.getResourceString(R.string.tranfer_max_amount));

        ((TextView) fromAccountRow.findViewById(R.id.business_transfer_acct_role_label))
                .setText(R.string.Transfer_from);
        ((TextView) toAccountRow.findViewById(R.id.business_transfer_acct_role_label))
                .setText(R.string.Transfer_to);

        // onResume later replaces this soft input mode with SOFT_INPUT_ADJUST_RESIZE.
        getActivityWindow().setSoftInputMode(241);
        // Modern UI only: themed submit button and a disabled-colour memo hint from the light
        // branding theme read above.
        if (modernUiEnabled) {
            styleSubmitButton();
            memoEditText.setHint(R.string.transfer_memo_hint_modern_ui);
            memoEditText.setHintTextColor(brandingTheme.getTextPalette().getDisabled());
        }
        return rootView;
    }

    /**
     * Each factory returns a new lambda that forwards to a named handler; the from and to rows get
     * two separate instances in the modern layout.
     */
    public final View.OnClickListener createTypeRowClickListener() {
        return view -> onOverpaymentRowClick(view);
    }

    public final View.OnClickListener createSubmitClickListener() {
        return view -> onSubmitButtonClick(view);
    }

    public final View.OnClickListener createToRowClickListener() {
        return view -> onToAccountRowClick(view);
    }

    public final View.OnClickListener createFromRowClickListener() {
        return view -> onFromRowClick(view);
    }

    public final View.OnClickListener createAmountClickListener() {
        return view -> onAmountClick(view);
    }

    public final View.OnFocusChangeListener createAmountFocusListener() {
        return (view, focused) -> onAmountFocusChanged(view, focused);
    }

    public final View.OnClickListener createMemoClickListener() {
        return view -> onMemoClick(view);
    }

    public final View.OnFocusChangeListener createMemoFocusListener() {
        return (view, focused) -> onMemoFocusChanged(view, focused);
    }

    @Override
    public void onDestroy() {
        // Dropping the handler makes announceAccessibility return early for any later account
        // refresh.
        accessibilityHandler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cutoff warning is shown on every resume while the cutoff window is open, not only on
        // submit.
        if (TransferUtils.isInCutoffWindow()) {
            String dialogMessage = TransferUtils.getCutoffMessage();
            // Fills the "${HH:mm}" placeholder of the configured message with
            // TransferUtils.remainingCutoffTime.
            dialogMessage = TextHelper.replace(dialogMessage, "${HH:mm}", TransferUtils.remainingCutoffTime);
            showErrorCode(dialogMessage, R.string.Dialog_Information_Title);

        }

        Prefs.putInt("currentSelectedMenuId", R.drawable.icon_transfers);
        // Replaces the mode set in onCreateView each time the screen resumes.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("TRANSFER_OVERPAYMENT_TYPE",
                overpaymentOption);
        outState.putBoolean("SHOW_OVERPAYMENT_ROW", showOverpaymentRow);
        outState.putParcelable("FROM_ACCOUNT", fromAccount);
        outState.putParcelable("TO_ACCOUNT", toAccount);
        outState.putInt("ACCOUNT_TYPE_TO_OR_FROM", accountSelectionType);
        if (amountControl != null) {
            // Saves the control's current text rather than amountText, so an amount typed but not
            // yet submitted survives recreation.
            outState.putString("TRANSFER_AMOUNT", currentAmountString());
        } else {
            // should never be used, just in case.
            outState.putString("TRANSFER_AMOUNT", "0.00");
        }
        outState.putString("TRANSFER_FEE", transferFee);
        outState.putBoolean("TRANSFER_IN_PROGRESS_KEY", transferInProgress);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the nulling in onDestroy; announcements from showFromAccountDetails and
        // showToAccountDetails below need it to exist first.
        accessibilityHandler = new AccessibilityHandler(this);
        // The modern layout hides the host header; the classic one shows it.
        if (modernUiEnabled==true){
            getHost2().setHeaderVisibility(View.GONE);
        }else{
            getHost2().setHeaderVisibility(View.VISIBLE);
        }
        // Reset before a restored bundle may set it again below.
        transferInProgress = false;

        // The memo row appears only when the transfer memo configuration enables it.
        if (TransferUtils.getTransferMemoConfiguration().isTransferMemoEnabled()) {
            memoRow.setVisibility(View.VISIBLE);
        } else {
            memoRow.setVisibility(View.GONE);
        }

        // A fresh start reads the launching intent; a recreated one reads the bundle saved by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            amountText = "0.00";
            Intent intent = getActivityIntent();
            // Overwrites the "0.00" above; if the extra is missing amountText becomes null and the
            // control keeps its own initial value.
            amountText = intent.getStringExtra("TRANSFER_AMOUNT");
            if (amountText != null) {
                amountControl.setAmount(amountText);
            }
            // May yield null when the intent has no option extra; startTransfer later falls back
            // to REGULAR.
            overpaymentOption = (TransferUtils.LoanOverpaymentDisplayOption) intent
                    .getSerializableExtra("TRANSFER_OVERPAYMENT_TYPE");
            // The from account must be set before the to account, because setToAccount compares
            // against fromAccount and its owning TIN.
            setFromAccount((Account) intent.getParcelableExtra("FROM_ACCOUNT"));
            setToAccount((Account) intent.getParcelableExtra("TO_ACCOUNT"));

        } else {

            // Same order as the intent branch, for the same reason.
            setFromAccount((Account) savedInstanceState
                    .getParcelable("FROM_ACCOUNT"));
            setToAccount((Account) savedInstanceState
                    .getParcelable("TO_ACCOUNT"));
            overpaymentOption = (TransferUtils.LoanOverpaymentDisplayOption) savedInstanceState
                    .getSerializable("TRANSFER_OVERPAYMENT_TYPE");
            showOverpaymentRow = savedInstanceState.getBoolean("SHOW_OVERPAYMENT_ROW");
            transferInProgress = savedInstanceState.getBoolean("TRANSFER_IN_PROGRESS_KEY");
            accountSelectionType = savedInstanceState.getInt("ACCOUNT_TYPE_TO_OR_FROM");

            amountText = savedInstanceState.getString("TRANSFER_AMOUNT");
            // A missing or empty saved amount is shown as "0.00".
            if ((amountText == null) || (amountText.isEmpty())) {
                amountText = "0.00";
            }

            amountControl.setVisibility(View.VISIBLE);
            amountControl.setAmount(amountText);

            // If there's an account selection going on, keep it around
            restoreAccountChooser();

            // Display the appropriate FDIC icon.
            refreshFdicStatus();

        }

        // display information from from account and to account
        if (SessionState.getInstance().getTinAccounts().getActiveTINAccountsForSRT().size() == 0) {
            // if user does not have any accounts under any tins then make control as disabled and show message
            TextView textView = (TextView) noAccountLayout.findViewById(R.id.no_data_line_1);
            TextView textView1 = (TextView) noAccountLayout.findViewById(R.id.no_data_line_2);
            textView1.setText(Utils.getResourceString(R.string.no_account_found));
            textView.setVisibility(View.GONE);
            noAccountLayout.setVisibility(View.VISIBLE);
            amountControl.setClickable(false);
            amountControl.setOnEditorActionListener(null);
            amountControl.setEnabled(false);
            amountControl.setKeyListener(null);
            submitButton.setVisibility(View.INVISIBLE);
        } else {
            noAccountLayout.setVisibility(View.GONE);
            showFromAccountDetails();

            showToAccountDetails();
        }


        // When the Epoxy flag is on, CallSignHelper is started with a user key derived from the
        // decrypted stored default username.
        if (Utils.isEpoxyEnabled()) {
            CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
            String token = callSignHelper.getUserKey(AesCrypto.decryptStoredValue(PreferenceKeysKt.getDefaultUsernameKey()));
            callSignHelper.start(token, callSignHelper.getEnvironment(), callSignHelper.getApplicationId());
        }
    }

    /**
     * Dispatches on SessionState's account index after a request finishes. The codes are compared
     * as plain numbers here; each branch either refreshes the chooser, rechecks a payoff amount,
     * completes the transfer, or asks for confirmation.
     */
    @Override
    public void refreshAfterReset() {
        int requestType = SessionState.getInstance().getAccountIndex();
        switch (requestType) {
            // If the chooser sheet is open its list is rebuilt; otherwise the "make another
            // transfer" extra is dropped and the updateAcc flag cleared.
            case 1002: {
                TransferTinChoiceBottomSheet dialog = (TransferTinChoiceBottomSheet) requireActivity().getSupportFragmentManager()
                        .findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
                if ((dialog != null) && (dialog.isVisible())) {
                    dialog.setupAdapter();
                } else {
                    getActivityIntent().removeExtra("MAKE_ANOTHER_TRANSFER_KEY");
                    Prefs.putBoolean("updateAcc", false);
                }
                break;
            }
            case 1045: {
                // Both amounts go through Utils.formatCurrency before the case-insensitive
                // compare, so "100" and "100.00" can match once formatted.
                String currentAmount = Utils.formatCurrency(amountText);
                String payOffAmount = getPayOffAmount();
                if (payOffAmount != null) {
                    // For example, an entered 100.00 against a payoff of 100.50 puts 100.50 into
                    // the control and amountText and asks again. Equal amounts go straight to
                    // startDefaultTransfer.
                    if (!currentAmount.equalsIgnoreCase(Utils.formatCurrency(payOffAmount))) {
                        // The payoff amount differs from the entered one; show it and confirm again
                        amountControl.setAmount(payOffAmount);
                        amountText = Utils.formatCurrency(payOffAmount);
                        showConfirmDialog();
                    } else {
                        startDefaultTransfer();
                    }
                } else {
                    // No payoff amount in the session is reported as a backend server error.
                    showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_BackendServerError);
                }
                break;
            }
            // Completion: updateAcc is set true and the detail screen replaces this one.
            case 1005:
            case 1064:
                transferInProgress = false;
                Prefs.putBoolean("updateAcc", true);
                openTransferDetail();
                break;
            // The fee from TransferDetailDataContainer is formatted for the confirm dialog; an
            // empty fee clears it, and a missing container leaves the previous value.
            case 1065:
            case 1066: {
                transferInProgress = false;
                TransferDetailDataContainer transferDetailContainer = (TransferDetailDataContainer) SessionState.getInstance()
                        .getDataContainer(TransferDetailDataContainer.class.getName());
                if (transferDetailContainer != null) {
                    String fee = transferDetailContainer.getTransferFee();
                    if (!TextUtils.isEmpty(fee)) {
                        transferFee = Utils.formatCurrency(fee);
                    } else {
                        transferFee = null;
                    }
                }
                showConfirmDialog();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Clears the fee and starts a type-12 transfer; returns false, starting nothing, when no
     * destination is chosen.
     */
    public boolean startLoanTransfer() {
        transferFee = null;

        if (toAccount != null) {
            startTransfer(12);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Type 10 is used after a confirmation or a payoff recheck; nothing happens without a
     * destination.
     */
    public final void startDefaultTransfer() {
        if (toAccount != null) {
            startTransfer(10);
        }
    }

    /**
     * Type 11 is used by validateAndTransfer for the line-of-credit paydown and payoff options.
     */
    public final void startRegularTransfer() {
        if (toAccount != null) {
            startTransfer(11);
        }
    }


    /**
     * Callers have already checked toAccount for null. The type is mapped by TransferUtils into a
     * request code, a loading message and a transfer type.
     */
    public final void startTransfer(int type) {
        if (transferInProgress) {
            return;
        }
        if (overpaymentOption == null) {
            // failsafe. This should never be null.
            overpaymentOption = TransferUtils.LoanOverpaymentDisplayOption.REGULAR;
        }
        if (Utils.isEpoxyEnabled()) {
            // Set before dispatch so a second tap during the request returns at the guard above.
            transferInProgress = true;
            String toAccountId = toAccount.getAcctIdentifier();
            TransferMoneyRequestBody requestBody = buildTransferRequest(type, toAccountId, null);
            dispatchTransfer(requestBody, type);
        } else {
            // The non-Epoxy path hands off to submitPaymentInfo, which builds the older request
            // object.
            TransferUtils.toTransferType(type, overpaymentOption);
            submitPaymentInfo(type);
        }
    }


    public final void submitPaymentInfo(int type) {
        if (!transferInProgress) {
            // The LOC payoff flag is true only for accounts whose payment rule is
            // UNKNOWN_TO_CLIENT.
            TransferMoneyInfoObj transferMoney = buildTransferInfo(type, toAccount.getPaymentRule() == Account.PaymentRule.UNKNOWN_TO_CLIENT);
            startLoadingRequest(transferMoney);
        }
    }

    public final void dispatchTransfer(TransferMoneyRequestBody body, int type) {
        int requestCode = TransferUtils.toTransferCode(type);
        int loadingMessage = TransferUtils.getLoadingMessageRes(type);
        TransferUtils.TransferType transferType = TransferUtils.toTransferType(type, overpaymentOption);
        // TransferUtils decides which command applies: TransferMoneyCommand without a request id,
        // or TransferMoneyCommand2 with requestId.
        if (TransferUtils.usesTransferCommand(transferType)) {
            transferType.name();
            submitTransferRequest(requestCode, loadingMessage, body);
        } else {
            transferType.name();
            submitTransferWithRequestId(requestCode, loadingMessage, body);
        }
    }

    /**
     * Both accounts must belong to a TIN known to SessionState, since the owner GUIDs are read
     * without null checks. The amount comes from getCleanAmount; for example, "$1,250.00" is
     * parsed as 1250.0, and a result that is not a number makes parseDouble throw
     * NumberFormatException. The paydown and payoff flags and the payment option code are derived
     * from the type and overpaymentOption.
     */
    public final TransferMoneyRequestBody buildTransferRequest(int type, String toAccountId, String referenceId) {
        TINAccount fromAccountTin = findOwnerTin(fromAccount);
        TINAccount toAccountTin = findOwnerTin(toAccount);
        return new TransferMoneyRequestBody(Double.parseDouble(getCleanAmount()), null, null, null,
                fromAccount.getAcctIdentifier(), getMemoText(),
                TransferUtils.isLocPaydownType(TransferUtils.toTransferType(type, overpaymentOption)),
                TransferUtils.getPaymentOptionCode(TransferUtils.toPaymentOptionType(overpaymentOption)),
                TransferUtils.isPayoffType(TransferUtils.toTransferType(type, overpaymentOption)),
                toAccountId, referenceId, fromAccountTin.getProductUserGuid(), toAccountTin.getProductUserGuid());
    }


    public final void showSameAccountError() {
        showErrorByResource(R.string.transfer_accounts_must_be_different, R.string.Dialog_Information_Title);
    }

    public final void showCrossTinNotAllowed() {
        showErrorByResource(R.string.no_cross_tin_transfers, R.string.Dialog_Information_Title);
    }

    /**
     * Each confirmation gets a new UUID before the type-10 transfer starts, so the command never
     * reuses an earlier request id.
     */
    public final void regenerateRequestId() {
        requestId = UUID.randomUUID().toString();
        startDefaultTransfer();
    }

    /**
     * Fills the from row's TIN name, account name, balance and Reg D limit message. Both the
     * account and its owning TIN must be found; otherwise all four lines are cleared.
     */
    public final void showFromAccountDetails() {


        View view = fromAccountRow;
        Account account = fromAccount;

        TextView tinNameView = (TextView) view
                .findViewById(R.id.business_transfer_acct_tin_name_row);
        TextView accountNameView = (TextView) view
                .findViewById(R.id.business_transfer_acct_accountname_row);
        TextView availBalanceView = (TextView) view
                .findViewById(R.id.business_transfer_acct_balance_row);

        // This local names the row's own extra line and hides the field of the same name.
        TextView contextMsgLabel = (TextView) view
                .findViewById(R.id.business_transfer_acct_extra_row);

        TINAccount owner = findOwnerTin(account);


        if (account != null && owner != null) {

            String tinName = owner.getLocationName();
            AccountDisplayUtils.setTextOrHide(tinNameView, tinName);

            String index = TransferUtils.getAccountDisplayName(account);
            AccountDisplayUtils.setTextOrHide(accountNameView, index);

            if (modernUiEnabled) {
                Context context = Utils.getAppContext();
                // Modern UI replaces the account name just set with the account_name template,
                // filled with the name and the TIN name.
                String fullText = String.format(context.getString(R.string.account_name), index, tinName);
                AccountDisplayUtils.setTextOrHide(accountNameView, fullText);
            }
            AccountDisplayUtils.setTextOrHide(availBalanceView,
                    AccountDisplayUtils.getDisplayAmount(account, 100));


            String contextMessage = AccountHelper.getRegDLimitMessage(account);
            AccountDisplayUtils.setTextOrHide(contextMsgLabel, contextMessage);

            String regEMsg = Utils.getResourceString(R.string.from_account_prefix);
            // Announces the prefix followed by the visible row text for accessibility users.
            announceAccessibility(regEMsg + AccountDisplayUtils.buildViewText(
                    tinNameView, accountNameView, availBalanceView, contextMsgLabel));


        } else {
            AccountDisplayUtils.clearView(tinNameView);
            AccountDisplayUtils.clearView(accountNameView);
            AccountDisplayUtils.clearView(availBalanceView);
            AccountDisplayUtils.clearView(contextMsgLabel);
        }
    }

    /**
     * Fills the to row like the from row. It adds an ownership line for cross-user accounts, the
     * screen-level context message for the account type, and the payoff text, then refreshes the
     * payment option row. With no account or owner, every line is cleared and the option row is
     * hidden.
     */
    public final void showToAccountDetails() {


        View view = toAccountRow;
        Account account = toAccount;

        TextView tinNameView = (TextView) view
                .findViewById(R.id.business_transfer_acct_tin_name_row);
        TextView accountNameView = (TextView) view
                .findViewById(R.id.business_transfer_acct_accountname_row);
        TextView availBalanceView = (TextView) view
                .findViewById(R.id.business_transfer_acct_balance_row);
        TextView contextMsgLabel = (TextView) view
                .findViewById(R.id.business_transfer_acct_extra_row);
        TextView ownershipView = (TextView) view
                .findViewById(R.id.linked_ownership_textview);

        TINAccount owner = findOwnerTin(account);

        if (account != null && owner != null) {

            String tinName = owner.getLocationName();
            AccountDisplayUtils.setTextOrHide(tinNameView, tinName);

            String index = TransferUtils.getAccountDisplayName(account);
            AccountDisplayUtils.setTextOrHide(accountNameView, index);

            if (modernUiEnabled) {
                Context context = Utils.getAppContext();
                String nameTemplate = context.getString(R.string.account_name);
                String combinedName = String.format(nameTemplate, index, tinName);
                AccountDisplayUtils.setTextOrHide(accountNameView, combinedName);
            }

            // 101 matches the to-row selection type.
            String displayAmount = AccountDisplayUtils.getDisplayAmount(account, 101);
            // Only accounts whose category is "CROSS_USER_ACCOUNT", compared ignoring case, get
            // the owned-by label; all others have it cleared.
            if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(account.getCategory())) {
                String ownershipText = AccountDisplayUtils.getOwnedByLabel(account);
                if (modernUiEnabled) {
                    AccountDisplayUtils.setTextOrHide(ownershipView, ownershipText);
                } else {
                    AccountDisplayUtils.setTextOrHide(ownershipView, ownershipText);
                }
            } else {
                AccountDisplayUtils.clearView(ownershipView);
            }

            AccountDisplayUtils.setTextOrHide(availBalanceView, displayAmount);

            String accountTypeMessage = TransferUtils.getContextualMessage(account.getAccountType());
            // Writes to the screen-level field, whereas the next line writes payoff text into the
            // row's own extra line.
            AccountDisplayUtils.setTextOrHide(this.contextMsgLabel, accountTypeMessage);

            AccountDisplayUtils.setTextOrHide(contextMsgLabel, AccountDisplayUtils.getPayoffText(account, 101));

            updateTransferTypeRow(account);

            String regEMsg = Utils.getResourceString(R.string.to_account_prefix);
            announceAccessibility(regEMsg + AccountDisplayUtils.buildViewText(
                    tinNameView, accountNameView, availBalanceView, contextMsgLabel));


        } else {
            AccountDisplayUtils.clearView(tinNameView);
            AccountDisplayUtils.clearView(accountNameView);
            AccountDisplayUtils.clearView(availBalanceView);
            AccountDisplayUtils.clearView(contextMsgLabel);
            AccountDisplayUtils.clearView(ownershipView);
            updateTransferTypeRow(null);
        }
    }

    /**
     * The text travels in a Message with what 99 to the main-looper handler, which calls
     * announceText. Nothing is sent when accessibility is off, the handler is gone, or the text is
     * empty.
     */
    public final void announceAccessibility(CharSequence regEMsg) {
        if (!AccessibilityUtils.isAccessibilityEnabled(context) ||
                accessibilityHandler == null || TextUtils.isEmpty(regEMsg)) {
            return;
        }

        Bundle data = new Bundle();
        data.putString("ACCESSIBILITY_STRING_KEY", regEMsg.toString());
        Message msg = new Message();
        msg.what = 99;
        msg.setData(data);
        accessibilityHandler.sendMessage(msg);

    }

    public final void announceText(String text) {
        if (fromAccountRow == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Both rows announce through the from row view.
        fromAccountRow.announceForAccessibility(text);
    }

    public final void showFdicPage(FdicUI fdicUi) {
        FdicHelper.showFdicForUi(rootView, FdicPages.TRANSFER, fdicUi);
    }

    public final void setFromAccount(Account account) {
        // A null argument leaves the current source unchanged.
        if (account != null) {
            fromAccount = account;
        }
    }

    /**
     * Returns false when the account has no known owner. Otherwise it compares that owner with the
     * source's owner, so with no source selected any owned account counts as cross-TIN, because
     * equals(null) is false.
     */
    public final boolean isCrossTinAccount(Account account) {
        TINAccount owner = findOwnerTin(account);
        if (owner == null) {
            return false;
        }

        return !owner.equals(findOwnerTin(fromAccount));
    }

    public final void setToAccount(Account account) {
        // A rejected account shows an error and leaves toAccount as it was, which
        // onAccountSelected detects by comparing references.
        if (account != null) {
            if (account.equals(fromAccount)) {
                showSameAccountError();
            } else if (isCrossTinAccount(account) && !isCrossTinAllowed()) {
                showCrossTinNotAllowed();
            } else {
                toAccount = account;
            }
        }
    }

    public final boolean isCrossTinAllowed() {
        UserConfigurationDataContainer container = (UserConfigurationDataContainer) SessionState.getInstance().getDataContainer(UserConfigurationDataContainer.class.getName());
        // Reads the cross-TIN setting from the UserConfigurationDataContainer held in
        // SessionState.
        return container.isCrossTinTransferEnabled();
    }

    /**
     * Needs fromAccount and its owning TIN set; the destination extras are added only when
     * toAccount is set. It ends by finishing the host activity, so going back does not return to
     * the filled form.
     */
    public final void openTransferDetail() {
        TINAccount fromTinAccount = findOwnerTin(fromAccount);
        Intent intent = new Intent(requireContext(), TransferDetailActivity.class);
        intent.putExtra("from Account", TransferUtils.getAccountDisplayName(fromAccount));
        intent.putExtra("Transfer Account", amountText);
        intent.putExtra("displayFromAccNumber", fromAccount.getDisplayAccNumber());
        intent.putExtra("displayFromTin", fromTinAccount.getLocationName());
        String regEMessage = "";

        if (Utils.isEpoxyEnabled()) {
            EpoxyTransferResponse epoxyTransferResponse = (EpoxyTransferResponse) SessionState.getInstance()
                    .getDataContainer(EpoxyTransferResponse.class.getName());
            // With the Epoxy flag on, the Reg E text comes from the stored EpoxyTransferResponse,
            // plus a full stop, or is empty when none is stored; otherwise it comes from
            // TransferDetailDataContainer.
            regEMessage = epoxyTransferResponse != null ? epoxyTransferResponse.getRegE() + "." : "";
        } else {
            TransferDetailDataContainer transferMoneyContainer = (TransferDetailDataContainer) SessionState.getInstance().getDataContainer(TransferDetailDataContainer.class.getName());
            regEMessage = transferMoneyContainer.getMessage() + ".";
        }
        intent.putExtra("displayRegEMessage", regEMessage);

        if (toAccount != null) {
            TINAccount toTinAccount = findOwnerTin(toAccount);
            intent.putExtra("to Account", TransferUtils.getAccountDisplayName(toAccount));
            intent.putExtra("displayToAccNumber", toAccount.getDisplayAccNumber());
            intent.putExtra("displayToTin", toTinAccount.getLocationName());
        }
        startActivity(intent);

        finishActivity();
    }

    public final void onAccountSelected(Account account, int accountSelectionType) {

        // The chooser closes before the selection is applied so errors from setToAccount appear
        // above the screen.
        dismissAccountChooser();

        if (accountSelectionType == 101) {
            setToAccount(account);
            showToAccountDetails();
            // Runs only when setToAccount accepted the account: the amount resets to "0.00", the
            // option resets to REGULAR, and the option row shows only for loans that allow
            // overpayment.
            if (account != null && account == toAccount) {
                amountText = "0.00";
                amountControl.requestFocus();
                amountControl.setAmount(amountText);
                amountRow.setVisibility(View.VISIBLE);
                // Check if the selected account is an loan that supports payoff and/or overpayment
                overpaymentOption = TransferUtils.LoanOverpaymentDisplayOption.REGULAR;
                typeRow.setVisibility(!TransferUtils.canUseLoanOverpayment(toAccount) ? View.GONE : View.VISIBLE);
            }
        } else if (accountSelectionType == 100) {
            setFromAccount(account);
            showFromAccountDetails();
        }
        // Runs after either row changes, but shows the FDIC indicator only once both accounts
        // exist.
        refreshFdicStatus();
    }

    public final void refreshFdicStatus() {
        if ((toAccount != null) && (fromAccount != null)) {
            // FdicHelper picks the indicator from the two accounts and shows it on the TRANSFER
            // page of rootView.
            FdicUI fdicUi = FdicHelper.resolveFdicType(toAccount, fromAccount);
            showFdicPage(fdicUi);
        }
    }

    /**
     * Records the target row before showing the sheet, so restoreAccountChooser and
     * onAccountSelected use the same type. The tag here is also used by dismissAccountChooser,
     * restoreAccountChooser and refreshAfterReset.
     */
    public final void openAccountChooser(int accountType) {
        accountSelectionType = accountType;

        TransferTinChoiceBottomSheet chooser =
                TransferTinChoiceBottomSheet.newInstance(
                        accountType,
                        this::onTinAccountSelected,
                        this::onAccountSelected);

        chooser.show(requireActivity().getSupportFragmentManager(), "TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
    }

    public final void dismissAccountChooser() {
        TransferTinChoiceBottomSheet dialog = (TransferTinChoiceBottomSheet) requireActivity().getSupportFragmentManager()
                .findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
        // Only a visible sheet is dismissed; a missing one is ignored.
        if ((dialog != null) && (dialog.isVisible())) {
            dialog.dismiss();
        }
    }

    /**
     * Rebinds the TIN and account callbacks and the saved selection type to this instance on a
     * sheet found by tag, so a sheet that outlived a recreation reports here.
     */
    public final void restoreAccountChooser() {
        TransferTinChoiceBottomSheet dialog = (TransferTinChoiceBottomSheet) requireActivity().getSupportFragmentManager()
                .findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");

        if (dialog != null) {
            dialog.configure(this::onTinAccountSelected, this::onAccountSelected, accountSelectionType);
        }

    }

    /**
     * Choosing a TIN starts an account-details request for that TIN's user GUID, with the FIID
     * from resources and the retail flag of the TIN.
     */
    public final void onTinAccountSelected(TINAccount tinAccount) {
        AccountDetailsInfoObj accountDetailsInfoObj = new AccountDetailsInfoObj();
        accountDetailsInfoObj.setFIID(Utils.getResourceString(R.string.fiid));
        accountDetailsInfoObj.setFICustomerId(tinAccount.getProductUserGuid());
        accountDetailsInfoObj.setRetailTinSelected(tinAccount.isRetailTin());
        startLoadingRequest(accountDetailsInfoObj);
    }

    /**
     * Needs toAccount set; the type row that opens this sheet is visible only for a destination
     * that allows loan overpayment. The options offered depend on the destination's FI account
     * type.
     */
    public final void showOverpaymentSheet() {

        OverpaymentOptionsSheet dialogFragment =
                OverpaymentOptionsSheet.newInstance(
                        toAccount.getFiAccountType(),
                        createOverpaymentItemListener());

        dialogFragment.show(
                requireActivity().getSupportFragmentManager(),
                "TransfersOverpaymentBottomSheetDialogFragment");
    }

    private void showConfirmDialog() {
        // A blank amount is taken from the control with formatting cleaned, and a blank fee
        // becomes an empty string, so the builder gets no nulls from these fields.
        if (Utils.isBlank(amountText)) {
            amountText = TransferUtils.cleanAmount(currentAmountString());
        }

        if (Utils.isBlank(transferFee)) {
            transferFee = "";
        }

        // Display the transfer confirmation dialog
        DialogFragment dialog = new TransferConfirmDialog.Builder()
                .withFromAccount(fromAccount)
                .withToAccount(toAccount)
                .withTransferAmount(amountText)
                .withTransferFee(transferFee)
                .withPaymentOption(overpaymentOption)
                .withPositiveListener(createRetryListener())
                .withNegativeListener(createDialogDismissListener())
                .build();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        String confirmTransferDialogTag = "ConfirmTransferDialog";
        // showNow creates the dialog synchronously, so getDialog below already returns it for
        // tinting.
        dialog.showNow(fragmentManager, confirmTransferDialogTag);


        if (modernUiEnabled) {
            // instanceof is false for null. If the dialog was not created, the buttons are simply
            // not tinted.
            if (dialog.getDialog() instanceof AlertDialog ){
                AlertDialog alertDialog = (AlertDialog) dialog.getDialog();
                TextView positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton!=null) {
                    positiveButton.setTextColor(this.brandingTheme.getButtonMainColor());
                }

                TextView negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton!=null) {
                    negativeButton.setTextColor(this.brandingTheme.getButtonMainColor());
                }
            }
        }
    }

    /**
     * The positive button dismisses the dialog and submits again with a new request id.
     */
    public final DialogInterface.OnClickListener createRetryListener() {
        return (dialogInterface, i) -> onRetryClick(dialogInterface, i);
    }

    public final DialogInterface.OnClickListener createDialogDismissListener() {
        return (dialog, which) -> dismissDialog(dialog, which);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dismisses first, then regenerateRequestId starts the type-10 transfer.
     */
    public final void onRetryClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        regenerateRequestId();
    }

    /**
     * Submit transfer with request id.
     *
     * @param transferType the transfer type
     * @param pleaseWait   the loading message res
     */
    public final void submitTransferWithRequestId(int transferType, int pleaseWait,TransferMoneyRequestBody body) {
        // Receives the request code from dispatchTransfer and passes requestId into the command.
        // When CallSignHelper is enabled and has a session key, that key is set as the journey id
        // before the command runs.
        TransferMoneyCommand2 command = new TransferMoneyCommand2(requireContext(), "true", requestId,body, this);
        CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
        if (callSignHelper.isEnabled() && !TextUtils.isEmpty(callSignHelper.getSessionKey())) {
            callSignTracker.setAdJourneyId(callSignHelper.getSessionKey());
        }
        executeCommand(command, pleaseWait, transferType);
    }

    public final void submitTransferRequest(int transferType, int pleaseWait,TransferMoneyRequestBody body) {
        // Same as submitTransferWithRequestId but with the command that takes no request id.
        TransferMoneyCommand command =new TransferMoneyCommand(requireContext(),"true",body,this);
        CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
        if (callSignHelper.isEnabled() && !TextUtils.isEmpty(callSignHelper.getSessionKey())) {
            callSignTracker.setAdJourneyId(callSignHelper.getSessionKey());
        }
        executeCommand(command, pleaseWait, transferType);
    }


    private String currentAmountString() {
        // Returns the control's text as typed, possibly with currency formatting; callers clean it
        // when they need a number.
        return amountControl.getAmountString();
    }

    @Override
    public void onMessage(Message m) {
        // Any message ends the in-progress state, so a new submit is allowed afterwards.
        transferInProgress = false;

        // For message arg1 2008 with a SYSTEM_ERROR container, a mapped localized message is shown
        // with the amount-incorrect title and base handling is skipped. Otherwise, or if no
        // message is found, the base class handles it.
        if (m.arg1 == 2008) {
            ErrorDataContainer error = SessionState.getInstance().
                    getErrorContainer(m.arg2);

            if (error != null) {
                if (error.getErrorType().equals("SYSTEM_ERROR")) {
                    // The error text is first matched against TransferUtils.errorCodesByKey; only
                    // when that fails is a string resource named after the error type and code
                    // looked up.
                    String errorCode = TransferUtils.findMappedValue(error.getErrorMessage(), TransferUtils.errorCodesByKey);
                    String errorMessage = null;
                    if (errorCode != null) {
                        errorMessage = getLocalizedError(errorCode);
                    } else {
                        errorMessage = lookupErrorMessage(error.getErrorType(), error.getErrorCode());
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showErrorCode(errorMessage, R.string.overpayment_error_amount_incorrect_dialog_title);
                        return;
                    }
                }
            }
        }
        super.onMessage(m);
    }

    public final String getPayOffAmount() {
        // Also clears transferInProgress, because refreshAfterReset calls this when a request
        // finishes.
        transferInProgress = false;
        // Reads the destination payoff amount from whichever container the active flow stored;
        // returns null when it is missing or empty.
        if (Utils.isEpoxyEnabled()) {
            EpoxyTransferResponse epoxyTransferResponse = (EpoxyTransferResponse) SessionState.getInstance()
                    .getDataContainer(EpoxyTransferResponse.class.getName());
            if (epoxyTransferResponse != null && !TextUtils.isEmpty(epoxyTransferResponse.getToAcctPayOffAmount())) {
                return epoxyTransferResponse.getToAcctPayOffAmount();
            }
        } else {
            TransferDetailDataContainer transferMoneyContainer = (TransferDetailDataContainer) SessionState.getInstance().getDataContainer(TransferDetailDataContainer.class.getName());
            if (transferMoneyContainer != null && !TextUtils.isEmpty(transferMoneyContainer.getToAcctPayOffAmount())) {
                return transferMoneyContainer.getToAcctPayOffAmount();
            }
        }
        return null;
    }

    /**
     * Builds a resource name by concatenating the two values, for example "SYSTEM_ERROR" and "E12"
     * become "SYSTEM_ERRORE12". Returns "" when no such string exists, which lets onMessage fall
     * back to base handling.
     */
    public final String lookupErrorMessage(String system, String errorEnumVal) {
        String errorMessage = "";
        String id = system + errorEnumVal;
        int resId = getResources().getIdentifier(
                id, "string", requireActivity().getPackageName());
        if (resId != 0) {
            errorMessage = getString(resId);
        }
        return errorMessage;
    }

    @Override
    public void onTransferMoneySuccess(TransferResponseModel originalResponse) {
        TransferResponseModel successResponse =  originalResponse;
        // The response is stored as an EpoxyTransferResponse before refreshAfterReset, because
        // openTransferDetail and getPayOffAmount read that container. A null response is ignored.
        if (successResponse != null){
            EpoxyTransferResponse response = toEpoxyResponse(successResponse);
            SessionState.getInstance().putDataContainer(response);
            refreshAfterReset();
        }
    }
    /**
     * Copies the nested TransferResponse fields into an EpoxyTransferResponse; returns null for a
     * null response.
     */
    public static EpoxyTransferResponse toEpoxyResponse(TransferResponseModel response){
        if (response != null){
            TransferResponseModel.TransferResponse details = response.getTransferResponse();
            EpoxyTransferResponse.Builder builder = new EpoxyTransferResponse.Builder(details.getFromAccountId(),details.getToAccountId());
            builder.fromAccountAvailableBalance(details.getFromAccountAvailableBalance()).toAccountBalance(details.getToAccountBalance()).fromAccountBalance(details.getFromAccountBalance())
                    .regE(details.getRegE()).toAccountAvailableBalance(details.getToAccountAvailableBalance()).toAcctPayOffAmount(details.getToAcctPayOffAmount())
                    .transferFee(details.getTransferFee()).transferStatus(details.getTransferStatus());
            return builder.build();
        }
        return null;
    }

    @Override
    public void onTransferMoneyFailure(ErrorResponse error) {
        // Both command classes report failures through handleErrorResponse with the same label.
        handleErrorResponse(error, "Transfer Money Error");
    }

    @Override
    public void onTransferMoneyResponse(TransferResponseModel originalResponse) {
        TransferResponseModel successResponse =  originalResponse;
        // Same handling as onTransferMoneySuccess: store the response, then let refreshAfterReset
        // pick the next step.
        if (successResponse != null){
            EpoxyTransferResponse response = toEpoxyResponse(successResponse);
            SessionState.getInstance().putDataContainer(response);
            refreshAfterReset();
        }
    }

    @Override
    public void onTransferMoneyError(ErrorResponse error) {
        handleErrorResponse(error, "Transfer Money Error");
    }

    /**
     * Modern UI only: a rounded background with the ThemeResolver corner radius, tinted by the
     * branding button colours, and a weight-500 body font.
     */
    private void styleSubmitButton() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ThemeResolver.instance.getCornerRadius());
        submitButton.setBackground(gradientDrawable);
        submitButton.setTextColor(brandingTheme.getIconColor());
        submitButton.setTypeface(brandingTheme.getBodyFontFamily().getTypeface(500));
        submitButton.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
    }

    /**
     * Never returns null: an empty memo gives "", which buildTransferInfo uses to skip the memo
     * field.
     */
    public final String getMemoText() {
        String memoText = "";
        if (!TextUtils.isEmpty(memoEditText.getText())) {
            memoText = toMemoString(memoEditText.getText());
        }
        return memoText;
    }

    /**
     * Reverts a memo edit when the new text does not match the configured
     * validator patterns.
     */
    public static class MemoTextWatcher implements TextWatcher {

        /**
         * Snapshot taken in beforeTextChanged, restored when an edit fails validation.
         */
        public CharSequence previousContent;
        public final EditText memo;

        public MemoTextWatcher(EditText memo) {
            this.memo = memo;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousContent = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The listener is removed while the text is replaced; otherwise setText and append
            // would call afterTextChanged again.
            memo.removeTextChangedListener(this);

            if (!isMemoValid(s)) {
                // Invalid but empty text is kept, so clearing the memo is always allowed.
                // Restoring with setText("") and then append leaves the cursor at the end.
                if (!TextUtils.isEmpty(s.toString())) {
                    memo.setText("");
                    memo.append(previousContent);
                }
            }

            memo.addTextChangedListener(this);
        }

        /**
         * Checks the text against the client configuration.
         *
         * @param text the text being entered in the memo
         * @return true, if is memo valid else false
         */
        public final boolean isMemoValid(CharSequence text) {

            for (TransferConfiguration.ValidatorConfiguration validator
                    : ConfigProvider.getConfiguration(TransferConfiguration.class).getTransferMemoConfiguration().getValidators()) {
                String pattern = validator.getValidatorPattern();
                if (!TextUtils.isEmpty(pattern)) {
                    final Pattern memoPattern = Pattern.compile(pattern);
                    if (!memoPattern.matcher(text).matches()) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Runs on the main looper and keeps only a weak reference, so queued announcements do not keep
     * a destroyed fragment alive.
     */
    public static class AccessibilityHandler extends Handler {
        public final WeakReference<BusinessTransferFragment> activityRef;

        public AccessibilityHandler(BusinessTransferFragment fragment) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final BusinessTransferFragment fragment = activityRef.get();
            // Only messages with what 99 and a data bundle lead to an announcement.
            if (fragment != null && msg.what == 99) {
                Bundle data = msg.getData();
                if (data != null) {
                    fragment.announceText(data.getString("ACCESSIBILITY_STRING_KEY"));
                }
            }
        }
    }

    public final void onFromRowClick(View view) {
        // 100 targets the from row.
        openAccountChooser(100);
    }

    public final void onToAccountRowClick(View view) {
        // 101 targets the to row.
        openAccountChooser(101);
    }

    public final void onAmountClick(View view) {
        focusAmountField();
    }

    public final void onAmountFocusChanged(View view, boolean hasFocus) {
        InputMethodManager inputMethodManager = (InputMethodManager) getService(Context.INPUT_METHOD_SERVICE);
        // Modern UI tints the amount row and its label according to focus.
        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            TextView textView = (TextView) findView(R.id.tr_amount_label);
            int focusedBackground = ContextCompat.getColor(requireContext(), R.color.ensenta_modern_ui_deposit_shadow);
            int unfocusedBackground = brandingTheme.getOtherPalette().getBorder();
            Utils.applyStateStyle(this.context, amountRow, hasFocus, focusedBackground, unfocusedBackground, textView);
        }
        // Gaining focus moves it into the control and shows the keyboard; losing it hides the
        // keyboard.
        if (hasFocus) {
            amountControl.requestFocus();
            amountControl.requestFocusFromTouch();
            inputMethodManager.showSoftInput(amountControl, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(amountControl.getWindowToken(), 0);
        }
    }

    public final void onMemoClick(View view) {
        focusMemoField();
    }

    public final void onMemoFocusChanged(View view, boolean hasFocus) {
        InputMethodManager inputMethodManager = (InputMethodManager) getService(Context.INPUT_METHOD_SERVICE);
        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            int focusedBackground = ContextCompat.getColor(requireContext(), R.color.ensenta_modern_ui_deposit_shadow);
            int unfocusedBackground = brandingTheme.getOtherPalette().getBorder();
            Utils.applyStateStyle(this.context, memoRow, hasFocus, focusedBackground, unfocusedBackground, memoEditText);
        }
        // Losing focus hides the keyboard using the amount control's window token, which belongs
        // to the same window as the memo.
        if (!hasFocus) {
            inputMethodManager.hideSoftInputFromWindow(amountControl.getWindowToken(), 0);
        }
    }

    public final void onOverpaymentRowClick(View view) {
        showOverpaymentSheet();
    }

    public final void onSubmitButtonClick(View view) {
        validateAndTransfer(view);
    }

    public final AdapterView.OnItemClickListener createOverpaymentItemListener() {
        return (parent, clickedView, position, id) -> onOverpaymentOptionSelected(parent, clickedView, position, id);
    }

    public final void onOverpaymentOptionSelected(AdapterView parent, View clickedView, int position, long id) {
        // The previous option is kept so applyOverpaymentOption can tell when the user leaves a
        // paydown or payoff option.
        TransferUtils.LoanOverpaymentDisplayOption oldValue = overpaymentOption;
        overpaymentOption = (TransferUtils.LoanOverpaymentDisplayOption) parent.getItemAtPosition(position);
        updateTransferTypeRow(toAccount);
        applyOverpaymentOption(oldValue);
    }

    private void applyTabletLayout() {
        // Only tablets in landscape get compat padding on the card and horizontal margins on the
        // container.
        if (PlatformUtils.isTablet() && Utils.isLandscape()) {
            Resources resources = getResources();
            int horizontalMargin = resources.getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
            CardView cardView = (CardView) rootView.findViewById(R.id.transfer_container_card_layout);
            cardView.setUseCompatPadding(true);
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.transfer_container);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
            marginLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            linearLayout.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * A line-of-credit paydown or payoff hides the amount row and sets amountText to "0.01", which
     * validateAndTransfer submits instead of the control text. Moving from such an option to
     * another resets the amount to "0.00". The classic layout also shows the border above the type
     * row again.
     */
    public final void applyOverpaymentOption(TransferUtils.LoanOverpaymentDisplayOption oldValue) {
        if (TransferUtils.isLocPaydownOrPayoff(overpaymentOption)) {
            amountRow.setVisibility(View.GONE);
            typeRowTopBorder.setVisibility(View.GONE);
            amountText = "0.01";
        } else {
            if (TransferUtils.isLocPaydownOrPayoff(oldValue)) {
                amountText = "0.00";
                amountControl.setAmount("0.00");
            }
            if (modernUiEnabled == false) {
                typeRowTopBorder.setVisibility(View.VISIBLE);
                amountRow.setVisibility(View.VISIBLE);
            } else {
                amountRow.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The parameter hides the field of the same name; callers pass the field or null. With a null
     * or ineligible account the row is hidden.
     */
    public final void updateTransferTypeRow(Account toAccount) {
        if (TransferUtils.canUseLoanOverpayment(toAccount)) {
            typeRow.setVisibility(View.VISIBLE);
            if (overpaymentOption != null) {
                typeField.setText(overpaymentOption.toString());
                String typeAccessiblePrefix = Utils.getResourceString(R.string.transfer_type_prefix);
                String newText = typeAccessiblePrefix + overpaymentOption
                        .toString();
                // The option's toString value is both shown and announced, after the
                // transfer_type_prefix string.
                announceAccessibility(newText);
            }
        } else {
            typeRow.setVisibility(View.GONE);
        }
    }

    public final void focusMemoField() {
        memoEditText.requestFocus();
        memoEditText.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(memoEditText, 0);


    }

    /**
     * Focus is requested now and again 100 ms later, just before the keyboard is shown, once the
     * control is visible.
     */
    public final void focusAmountField() {
        amountControl.setVisibility(View.VISIBLE);
        amountControl.requestFocus();
        amountControl.requestFocusFromTouch();
        InputMethodManager inputMethodManager = (InputMethodManager) getService(Context.INPUT_METHOD_SERVICE);
        amountControl.postDelayed(new Runnable() {

            public void run() {
                // Set focus to the amount fields
                amountControl.requestFocus();
                inputMethodManager.showSoftInput(amountControl, 0);
            }
        }, 100);
    }

    public final void validateAndTransfer(View view) {
        // Clears the fee from any earlier attempt before validating.
        transferFee = null;
        AnalyticsTracker.logAppEvent(IfsAppEvent.MAKE_TRANSFER);

        InputMethodManager inputMethodManager = (InputMethodManager) getService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(amountControl.getWindowToken(), 0);

        // Check for cutoffs
        if (TransferUtils.isInCutoffWindow()) {
            String dialogMessage = TransferUtils.getCutoffMessage();

            // Add interstitial date/time info to dialog message
            dialogMessage = TextHelper.replace(dialogMessage, "${HH:mm}",
                            TransferUtils.remainingCutoffTime);
            showErrorCode(dialogMessage, R.string.Dialog_Information_Title);
            return;
        }

        String newAmountText = "";
        // Paydown and payoff options validate the stored placeholder amount; other options
        // validate the cleaned control text.
        if (TransferUtils.isLocPaydownOrPayoff(overpaymentOption)) {
            newAmountText = amountText;
        } else {
            newAmountText = TransferUtils.cleanAmount(currentAmountString());
        }

        TransferUtils.ValidationResult validationResult = TransferUtils.validateTransfer(fromAccount,
                toAccount, newAmountText, isSourceFundsVerificationRequired());

        if (validationResult == TransferUtils.ValidationResult.VALID) {
            amountText = newAmountText;
            view.requestFocusFromTouch();

            if (TransferUtils.isLocPaydownOrPayoff(overpaymentOption)) {
                startRegularTransfer();

            } else {
                // Replaces the cleaned amount with the raw control text, formatting included;
                // getCleanAmount strips it again before sending, for example "$1,250.00" becomes
                // "1250.00".
                amountText = amountControl.getAmountString();
                startLoanTransfer();
            }
        } else {
            showValidationError(validationResult);
        }
    }

    /**
     * A missing account or amount clicks its row, which opens the chooser or focuses the amount,
     * instead of showing a dialog; other results show a message. Unlisted results do nothing.
     */
    public final void showValidationError(TransferUtils.ValidationResult validationResult) {
        switch (validationResult) {
            case FROM_NOT_SELECTED:
                fromAccountRow.performClick();
                break;
            case TO_NOT_SELECTED:
                toAccountRow.performClick();
                break;
            case AMOUNT_NOT_ENTERED:
                amountRow.performClick();
                break;
            case AMOUNT_INVALID:
                showErrorByResource(R.string.transfer_amount_invalid, R.string.Dialog_Information_Title);
                break;
            case AMOUNT_UNDER_MINIMUM:
                // The minimum from TransferUtils is formatted as currency and inserted into the
                // Invalid_ammount_filled string.
                String formattedMinAmount = Utils.formatCurrency(TransferUtils.getMinAmount());
                String invalidMinAmountFilled = Utils.getFormattedString(R.string.Invalid_ammount_filled, formattedMinAmount);
                showErrorCode(invalidMinAmountFilled, R.string.Dialog_Information_Title);
                break;
            case AMOUNT_OVER_AVAILABLE:
                showErrorCode(insufficientAmountMessage(), R.string.Dialog_Information_Title);
                break;
            case AMOUNT_OVER_MAXIMUM: {
                String formattedMaxAmount = Utils.formatCurrency(TransferUtils.getMaxAmount());
                String invalidMaxAmountFilled = Utils.getFormattedString(R.string.Invalid_max_ammount_filled, formattedMaxAmount);
                showErrorCode(invalidMaxAmountFilled, R.string.Dialog_Information_Title);
                break;
            }
            case TO_AND_FROM_ACCTS_SAME:
                showErrorByResource(R.string.Select_dif_account, R.string.Dialog_Information_Title);
                break;
            case PERSONAL_ACC_TRANSFER:
                showErrorByResource(R.string.personal_acc_transfer_error, R.string.Dialog_Information_Title);
                break;
            default:
                break;
        }
    }

    /**
     * False unless AppSettingsDataContainer has an instance and the setting parses as "true",
     * ignoring case; any other text gives false.
     */
    public final boolean isSourceFundsVerificationRequired() {
        if (AppSettingsDataContainer.getInstance() != null) {
            if (ConfigManager.getStringOrDefault(R.bool.default_verify_source_funds, "transferVerifySourceFunds") != null) {
                return Boolean.parseBoolean(ConfigManager.getStringOrDefault(R.bool.default_verify_source_funds, "transferVerifySourceFunds"));
            }
        }
        return false;
    }

    public final String insufficientAmountMessage() {
        // Paydown and payoff options get a message that includes the entered amount; otherwise the
        // generic insufficient-funds text is used.
        String formattedAmount = TransferUtils.cleanAmount(currentAmountString());
        if ((TransferUtils.isLocPaydownOrPayoff(overpaymentOption))
                && (!TextUtils.isEmpty(formattedAmount))) {
            return Utils.getFormattedString(R.string.overpayment_insufficient_amount_message, formattedAmount);
        }
        return Utils.getResourceString(R.string.dialog_insufficient_amount);
    }

    /**
     * Older request form used when the Epoxy flag is off. Both accounts and their owning TINs must
     * exist; the retail flag is true if either TIN is retail.
     */
    public final TransferMoneyInfoObj buildTransferInfo(int type, boolean isLOCPayoffRequired) {
        // collect the data required to make the transaction
        TINAccount fromAccountTin = findOwnerTin(fromAccount);
        TINAccount toAccountTin = findOwnerTin(toAccount);
        TransferMoneyInfoObj transferMoney = new TransferMoneyInfoObj(TransferUtils.toTransferCode(type));
        transferMoney.setAmount(getCleanAmount());
        transferMoney.setFromAccount(fromAccount.getAcctIdentifier());
        transferMoney.setToAccount(toAccount.getAcctIdentifier());
        transferMoney.setUserId(fromAccountTin.getProductUserGuid());
        transferMoney.setFromFICustomerId(fromAccountTin.getProductUserGuid());
        transferMoney.setToFICustomerId(toAccountTin.getProductUserGuid());

        transferMoney.setIsRetailTinSelected(fromAccountTin.isRetailTin()
                || toAccountTin.isRetailTin());

        TransferUtils.TransferType transferType = TransferUtils.toTransferType(type, overpaymentOption);
        transferMoney.setTransferType(transferType.name());

        // startTransfer replaces a null option with REGULAR before this runs, which this switch
        // needs. Options not listed leave the payment option type unset.
        switch (overpaymentOption) {
            case ESCROW_ONLY:
            case PRINCIPAL_ONLY:
            case INTEREST_ONLY:
            case EXCESS_TO_PRINCIPAL:
            case EXCESS_TO_INTEREST:
            case FEES_ONLY:
            case REGULAR:
                String optionType = TransferUtils.getPaymentOptionTypeName(isLOCPayoffRequired, overpaymentOption);
                transferMoney.setPaymentOptionType(optionType);
                break;
            default:
                break;
        }

        String memoText = getMemoText();
        // The memo is attached only when non-empty.
        if (!memoText.isEmpty()) {
            transferMoney.setTransferMemo(memoText);
        }
        return transferMoney;
    }

    /**
     * Removes the currency symbol and commas and trims, for example "$1,250.00" becomes "1250.00";
     * a null amountText gives "".
     */
    public final String getCleanAmount() {
        String amount = "";
        if (amountText != null) {
            amount = amountText.replace(Utils.getCurrencySymbol(), "")
                    .replace(",", "").trim();
        }
        return amount;
    }

    /**
     * Returns null for a null account; otherwise the owner comes from SessionState's TIN accounts.
     */
    public final TINAccount findOwnerTin(Account account) {
        if (account == null) {
            return null;
        }
        return SessionState.getInstance().getTinAccounts().findOwnerTIN(account);

    }

    public final String toMemoString(Editable text) {
        return toStringOrDefault(text, "");
    }

    /**
     * Returns the default for a null Editable; otherwise its text.
     */
    public final String toStringOrDefault(Editable editable, String defaultValue) {
        if (editable == null) {
            return defaultValue;
        }
        return editable.toString();
    }
}

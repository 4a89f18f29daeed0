/*
 * Builds the transfer form: a from account, a to account or intra-FI recipient, an amount, an
 * optional memo and, for a mortgage under multi-transfer, extra principal and escrow.
 * onViewCreated builds the choice lists in AccountSelector, restores state and applies the
 * selection; the button enables once both sides and an amount are set. A tap validates, then
 * either has the server check the transfer (1065 or 1066) or opens the confirmation directly. Yes
 * submits with TransferMoneyCommand2 or a request (1005 or 1064). onRefreshRequested acts on the
 * session's current code to refresh the lists, confirm, or open the detail screen.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.analytics.AnalyticsTracker;
import app.branding.theme.BrandingTheme;
import app.events.NameHolder;
import app.session.SessionState;
import app.transfer.item.AccountTransferItem;
import app.transfer.item.IntraFiRecipientItem;
import app.transfer.item.TransferItem;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AddIntraFIRecipientActivity;
import com.banking.bankinglibrary.activities.TransferDetailActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.components.MultiLineEditText;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.datacontainer.TransfersAccountsContainer;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransferDetailDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.intraFI.EpoxyIntraFIRecipientResponse;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientBaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.bankinglibrary.model.request.beans.IntraFITransferMoneyInfoObj;
import com.banking.bankinglibrary.model.request.beans.TransferMoneyInfoObj;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.ConfigManager;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.SingleRecipientCommand;
import com.banking.core.commands.TransferMoneyCommand2;
import com.banking.core.models.request.TransferMoneyRequestBody;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.RecipientModel;
import com.banking.core.models.response.TransferResponseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import network.RequestHeaderSource;

/**
 * The transfer screen: the user picks a from account and a to account or intra-FI recipient,
 * enters an amount and a memo, confirms and sends. Mortgage loans under multi-transfer show the
 * loan rows. SRTEditSubscriptionFragment builds scheduled transfers on the same screen.
 */
public class TransferAmountFragment extends TransferAmountInjectingFragment
        implements SingleRecipientCommand.SingleRecipientListener, TransferMoneyCommand2.TransferMoneyCommandListener {

    /**
     * While set, TransferUtils reports the cutoff window off.
     */
    public static boolean subscriptionEdited = false;

    public RequestHeaderSource callSignSession;
    public BrandingTheme brandingTheme;
    public boolean modernUiEnabled;
    public Context attachedContext;
    public TransferConfiguration.TransferMemoConfiguration memoConfiguration;
    /**
     * Created in onViewCreated. The click listeners, getFromAccountList and getToAccountList all
     * go through it, so they need the view to be built first.
     */
    public AccountSelector accountSelector;

    public Account fromAccount;
    public Account toAccount;
    public IntraFIRecipientBaseDataContainer toRecipient;
    /**
     * Positions in accountSelector's from and to lists, with -1 meaning nothing is chosen. They
     * are saved across recreation, and refreshAccounts finds them again by id after the lists are
     * rebuilt.
     */
    public int fromItemIndex = -1;
    public int toItemIndex = -1;
    public boolean fromAccountSelected;
    public boolean toAccountSelected;
    /**
     * True when the to choice is a recipient rather than an account. It selects the intra-FI path
     * in validation, in the request types and in the confirmation.
     */
    public boolean recipientSelected;
    /**
     * The amount text as last read. It is restored from saved state before the input exists, and
     * validateAmount sets it to the cleaned amount.
     */
    public String transferAmount = "";
    public boolean amountEntered;
    /**
     * The formatted fee from the server's check, or null for none; resetState clears it.
     */
    public String transferFee;
    public boolean verifySourceFunds;
    public boolean transferButtonEnabled;
    /**
     * Stops a second check or submission while one is running. It is cleared when the answer
     * arrives, by onMessage, and by resetState.
     */
    public boolean transferInProgress;
    /**
     * True when the to account is a mortgage loan under multi-transfer; pastDueMode adds that the
     * loan's due date has passed.
     */
    public boolean multiTransferForMortgage;
    public boolean pastDueMode;
    public boolean overpaymentRowShown;
    /**
     * Extra principal and escrow restored from saved state; resetLoanFields puts them back into
     * the inputs when they are above zero.
     */
    public double enteredAdditionalPrincipal;
    public double enteredAdditionalEscrow;
    /**
     * Set once the screen is built; the loan rows follow the user's picks only from then on.
     */
    public boolean viewReady;

    public View fromRow;
    public View toRow;
    public View toLayout;
    public View amountRow;
    public View memoRow;
    public View transferTypeRow;
    public View contextMsgRow;
    public View loanCurrentFields;
    public TextView fromAccountText;
    public TextView toAccountText;
    public TextView contextMsgText;
    public MoneyControl amountInput;
    public MoneyControl principalInput;
    public MoneyControl escrowInput;
    public MultiLineEditText memoInput;
    public Button transferButton;
    public CardView toAccountMsgCard;
    public ImageView toAccountMsgIcon;
    public TextView toAccountMsgText;

    /**
     * Static so that AccountSelector and the instance read the same container through
     * AccountHelper.
     */
    public static AccountDetailsDataContainer getAccountDetailsContainer() {
        return AccountHelper.getAccountDetailsContainer();
    }

    /**
     * Never returns null: a missing container or list gives an empty list, so callers can iterate
     * or addAll without checks.
     */
    public final List<Account> getAccountListFrom(AccountDetailsDataContainer container) {
        return container != null && container.getList() != null ? container.getList() : new ArrayList<Account>();
    }

    /**
     * 100 lists the accounts money can leave, any other type the accounts it can go to.
     */
    public List<Account> getEligibleAccounts(int type) {
        // verifySourceFunds is passed along, so loadVerifySourceFunds must run before the lists
        // are built, as onViewCreated does.
        return AccountHelper.filterTransferAccounts(getAccountListFrom(getAccountDetailsContainer()), type, verifySourceFunds);
    }

    public final List<TransferItem> getFromAccountList() {
        return accountSelector.fromItems;
    }

    public final List<TransferItem> getToAccountList() {
        return accountSelector.toItems;
    }

    /**
     * Appends the session's intra-FI recipients, then the add-recipient row.
     */
    public void addIntraFIRecipients(List<TransferItem> allRecipients) {
        IntraFIRecipientsUtils.INSTANCE.addRecipientsToTransferList((List) allRecipients);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation: the feature flag, the light theme and the memo setting used
        // later by the button styling, the confirmation dialog and the memo row.
        modernUiEnabled = Utils.isModernUiFeatureEnabled("Transfers");
        brandingTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
        memoConfiguration = TransferUtils.getTransferMemoConfiguration();
        return inflater.inflate(R.layout.fragment_transfer_amount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fromRow = view.findViewById(R.id.tr_from_row);
        toRow = view.findViewById(R.id.tr_to_row);
        toLayout = view.findViewById(R.id.tr_to_layout);
        amountRow = view.findViewById(R.id.tr_amount_row);
        memoRow = view.findViewById(R.id.tr_memo_row);
        transferTypeRow = view.findViewById(R.id.tr_transfer_type_row);
        contextMsgRow = view.findViewById(R.id.tr_context_msg_row);
        contextMsgText = view.findViewById(R.id.tr_context_msg_text);
        loanCurrentFields = view.findViewById(R.id.tr_loan_current_fields);
        fromAccountText = view.findViewById(R.id.tr_from_account_text);
        toAccountText = view.findViewById(R.id.tr_to_account_text);
        amountInput = view.findViewById(R.id.tr_amount_input);
        amountInput.addTextChangedListener(new TextWatcher() { // the button follows the amount as she types it
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { onAccountSelectionChanged(); }
        });
        principalInput = view.findViewById(R.id.tr_additional_principal_input);
        escrowInput = view.findViewById(R.id.tr_additional_escrow_input);
        memoInput = view.findViewById(R.id.tr_memo_input);
        transferButton = view.findViewById(R.id.tr_transfer_button);
        toAccountMsgCard = view.findViewById(R.id.tr_to_account_msg);
        toAccountMsgIcon = view.findViewById(R.id.to_account_msg_icon);
        toAccountMsgText = view.findViewById(R.id.to_account_msg_txt);

        // Type 100 opens the from chooser and 101 the to chooser; both the to row and its inner
        // layout open the to chooser.
        fromRow.setOnClickListener(v -> accountSelector.show(100));
        View.OnClickListener toClick = v -> accountSelector.show(101);
        toRow.setOnClickListener(toClick);
        toLayout.setOnClickListener(toClick);

        // The order matters here. verifySourceFunds feeds the list filter, the lists must exist
        // before initState looks up the argument's account, and applySelection reads the indexes
        // restored by initState. viewReady is set only after this, so these first onItemSelected
        // calls leave the loan rows alone.
        loadVerifySourceFunds();
        accountSelector = new AccountSelector();
        accountSelector.buildLists();
        initState(savedInstanceState);
        accountSelector.applySelection();
        // A restored amount is put back into the input; a fresh screen leaves the input empty.
        if (!TextUtils.isEmpty(transferAmount)) {
            amountInput.setAmount(transferAmount);
        }
        memoRow.setVisibility(memoConfiguration != null && memoConfiguration.isTransferMemoEnabled() ? View.VISIBLE : View.GONE);
        setupTransferButton();
        onAccountSelectionChanged();
        viewReady = true;
        // Recipients are fetched only when intra-FI transfer is on; their answer arrives as code
        // 1061 and rebuilds the lists.
        if (TransferUtils.isIntraFiTransferEnabled()) {
            loadRecipients();
        }
    }

    /**
     * Fetches her recipients at this FI (1061); on the answer the lists are rebuilt with them.
     */
    public final void loadRecipients() {
        IntraFIRecipientInfoObj request = new IntraFIRecipientInfoObj(1061);
        request.setFIID(Utils.getResourceString(R.string.fiid));
        // The customer id sent is the session's selected account GUID.
        request.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
        startRequestIf(request, false);
    }

    /**
     * Restores the selections and the amount from saved state; a fresh screen starts with the
     * account its arguments name (a loan's Pay) as the to choice, else empty.
     */
    public void initState(Bundle savedState) {
        // Saved state takes priority over the arguments, and a from index is never taken from the
        // arguments.
        if (savedState != null) {
            fromItemIndex = savedState.getInt("SAVE_FROM_INDEX_KEY", -1);
            toItemIndex = savedState.getInt("SAVE_TO_INDEX_KEY", -1);
            transferAmount = savedState.getString("SAVE_AMOUNT_KEY", "");
            enteredAdditionalPrincipal = savedState.getDouble("ENTERED_ADDITIONAL_PRINCIPAL_AMOUNT", 0);
            enteredAdditionalEscrow = savedState.getDouble("ENTERED_ADDITIONAL_ESCROW_AMOUNT", 0);
        } else if (getArguments() != null) {
            // The argument names an item id; indexOf returns -1 when the id is absent or null,
            // which leaves the to side empty.
            toItemIndex = accountSelector.indexOf(getToAccountList(), getArguments().getString("pay button to Transfer"));
        }
        // applySelection later overwrites these flags through onItemSelected, once each index has
        // been checked against its list size.
        fromAccountSelected = fromItemIndex != -1;
        toAccountSelected = toItemIndex != -1;
        amountEntered = !TextUtils.isEmpty(transferAmount);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SAVE_FROM_INDEX_KEY", fromItemIndex);
        outState.putInt("SAVE_TO_INDEX_KEY", toItemIndex);
        // Before the view exists, the last value kept in transferAmount is saved; after that, the
        // live input is saved.
        outState.putString("SAVE_AMOUNT_KEY", amountInput != null ? getAmountText() : transferAmount);
        // principalInput and escrowInput are found together in onViewCreated, so this one null
        // check covers both.
        if (principalInput != null) {
            outState.putDouble("ENTERED_ADDITIONAL_PRINCIPAL_AMOUNT", parseAmount(principalInput.getAmountString()));
            outState.putDouble("ENTERED_ADDITIONAL_ESCROW_AMOUNT", parseAmount(escrowInput.getAmountString()));
        }
    }

    /**
     * The source-funds check follows the app setting "transferVerifySourceFunds".
     */
    public final void loadVerifySourceFunds() {
        // Off when there is no AppSettingsDataContainer instance. Otherwise the string setting is
        // parsed, and anything other than "true", in any letter case, turns the check off.
        verifySourceFunds = AppSettingsDataContainer.getInstance() != null
                && Boolean.parseBoolean(ConfigManager.getStringOrDefault(R.bool.default_verify_source_funds, "transferVerifySourceFunds"));
    }

    /**
     * Allows a new check or submission to start and forgets the quoted fee; the No button and
     * onAddRecipient call it.
     */
    public final void resetState() {
        transferInProgress = false;
        transferFee = null;
    }

    public String getAmountText() {
        // A null from the input becomes an empty string, so callers can clean or compare the
        // result without checks.
        String amount = amountInput.getAmountString();
        return amount != null ? amount : "";
    }

    public void setMemoText(String aMemoText) {
        if (memoInput != null) {
            memoInput.setText(aMemoText);
        }
    }

    public final String getMemoText() {
        return memoInput != null && memoInput.getText() != null ? memoInput.getText().toString() : "";
    }

    /**
     * Called whenever a selection or the amount changes: the button is on once both sides and an
     * amount are there.
     */
    public void onAccountSelectionChanged() {
        // The amount is cleaned first, so text that the cleaner reduces to empty does not count as
        // entered.
        String amount = TransferUtils.cleanAmount(getAmountText());
        amountEntered = !TextUtils.isEmpty(amount);
        // For example, a chosen from account, a chosen recipient and 25.00 enable the button;
        // clearing the amount disables it again.
        setTransferButtonEnabled(fromAccountSelected && (toAccountSelected || recipientSelected) && amountEntered);
    }

    /**
     * Takes the picked row: an account or a recipient on the to side, an account on the from side.
     */
    public final void onItemSelected(int type, int index) {
        // An index of -1 clears this side and shows the Select account text.
        if (type == 100) {
            fromItemIndex = index;
            fromAccountSelected = index != -1;
            fromAccount = index != -1 ? (Account) getFromAccountList().get(index).getData() : null;
            fromAccountText.setText(fromAccount != null ? TransferUtils.getAccountDisplayName(fromAccount) : Utils.getResourceString(R.string.Select_account));
        } else {
            toItemIndex = index;
            // The row's data decides the kind: an Account, a recipient container, or neither (the
            // add-recipient row), which leaves both flags false.
            Object data = index != -1 ? getToAccountList().get(index).getData() : null;
            toAccount = data instanceof Account ? (Account) data : null;
            toRecipient = data instanceof IntraFIRecipientBaseDataContainer ? (IntraFIRecipientBaseDataContainer) data : null;
            toAccountSelected = toAccount != null;
            recipientSelected = toRecipient != null;
            String label = toAccount != null ? TransferUtils.getAccountDisplayName(toAccount)
                    : toRecipient != null ? toRecipient.getNickName() : Utils.getResourceString(R.string.Select_account);
            toAccountText.setText(label);
            // toAccount is null when a recipient or nothing is chosen.
            multiTransferForMortgage = TransferUtils.isMortgageLoanTransfer(toAccount);
            pastDueMode = multiTransferForMortgage && TransferUtils.isDueDatePassed(toAccount);
            // Before viewReady the loan rows are left alone. After that, a mortgage sets them up
            // and any other choice resets them.
            if (viewReady && multiTransferForMortgage) {
                setupLoanFields();
            } else if (viewReady) {
                resetLoanFields();
            }
            // Only an account's type can bring a contextual message, and the row hides when there
            // is none.
            String contextMsg = toAccount != null ? TransferUtils.getContextualMessage(toAccount.getAccountType()) : null;
            contextMsgRow.setVisibility(TextUtils.isEmpty(contextMsg) ? View.GONE : View.VISIBLE);
            contextMsgText.setText(contextMsg);
        }
        onAccountSelectionChanged();
    }

    public void setTransferButtonEnabled(boolean enabled) {
        transferButtonEnabled = enabled;
        transferButton.setEnabled(enabled);
    }

    /**
     * The enabled flag is cleared along with hiding the button.
     */
    public void hideTransferButton() {
        transferButton.setVisibility(View.GONE);
        transferButtonEnabled = false;
    }

    public void setOverpaymentRowVisible(boolean visibility) {
        transferTypeRow.setVisibility(visibility ? View.VISIBLE : View.GONE);
        overpaymentRowShown = visibility;
    }

    public void setupTransferButton() {
        transferButton.setText(Utils.getResourceString(R.string.transfer_button_label));
        // Reapplies the flag already kept in transferButtonEnabled, which the amount watcher may
        // have set earlier.
        transferButton.setEnabled(transferButtonEnabled);
        if (modernUiEnabled) {
            styleTransferButton();
        }
        transferButton.setOnClickListener(v -> {
            transferAmount = getAmountText();
            // The dialog opens here only when startTransferFlow returns false. With fee
            // verification it opens later from onRefreshRequested, and while a transfer is in
            // progress the tap does nothing further.
            if (validateAmount() && !startTransferFlow()) {
                showConfirmationDialog();
            }
        });
    }

    /**
     * Checks the selections and the amount; the first problem opens the matching chooser or
     * shows its message.
     */
    public boolean validateAmount() {
        String amount = TransferUtils.cleanAmount(getAmountText());
        TransferUtils.ValidationResult result;
        // A recipient gets only a local check against the intra-FI limit, and accounts go through
        // TransferUtils.validateTransfer with the source-funds flag. An amount that Float cannot
        // parse gives AMOUNT_INVALID, which falls to the default message.
        if (recipientSelected && fromAccount != null && !TextUtils.isEmpty(amount)) {
            result = TransferUtils.ValidationResult.VALID;
            try {
                if (TransferUtils.exceedsIntraFiLimit(Float.parseFloat(amount))) {
                    result = TransferUtils.ValidationResult.AMOUNT_OVER_MAXIMUM;
                }
            } catch (NumberFormatException e) {
                result = TransferUtils.ValidationResult.AMOUNT_INVALID;
            }
        } else {
            result = TransferUtils.validateTransfer(fromAccount, toAccount, amount, verifySourceFunds);
        }
        // Only VALID returns true and stores the cleaned amount. Each failure opens a chooser,
        // focuses the amount input or shows one information dialog.
        switch (result) {
            case VALID:
                transferAmount = amount;
                return true;
            case FROM_NOT_SELECTED:
                accountSelector.show(100);
                break;
            case TO_NOT_SELECTED:
                accountSelector.show(101);
                break;
            case AMOUNT_NOT_ENTERED:
                amountInput.requestFocus();
                break;
            case AMOUNT_UNDER_MINIMUM:
                setErrorDetails(Utils.getFormattedString(R.string.Invalid_ammount_filled, Utils.formatCurrency(TransferUtils.getMinAmount())), R.string.Dialog_Information_Title, R.string.AlertButton_OK, -1);
                break;
            case AMOUNT_OVER_MAXIMUM:
                // The maximum shown is the intra-FI limit when a recipient is chosen and the
                // general maximum otherwise.
                setErrorDetails(Utils.getFormattedString(R.string.Invalid_max_ammount_filled, Utils.formatCurrency(recipientSelected ? TransferUtils.getIntraFiLimit() : TransferUtils.getMaxAmount())), R.string.Dialog_Information_Title, R.string.AlertButton_OK, -1);
                break;
            case AMOUNT_OVER_AVAILABLE:
                setErrorDetails(Utils.getResourceString(R.string.dialog_insufficient_amount), R.string.Dialog_Information_Title, R.string.AlertButton_OK, -1);
                break;
            case TO_AND_FROM_ACCTS_SAME:
                setErrorDetails(Utils.getResourceString(R.string.Select_dif_account), R.string.Dialog_Information_Title, R.string.AlertButton_OK, -1);
                break;
            case PERSONAL_ACC_TRANSFER:
                setErrorDetails(Utils.getResourceString(R.string.personal_acc_transfer_error), R.string.Dialog_Information_Title, R.string.AlertButton_OK, -1);
                break;
            default:
                setErrorDetails(Utils.getResourceString(R.string.transfer_amount_invalid), R.string.Dialog_Information_Title, R.string.AlertButton_OK, -1);
                break;
        }
        return false;
    }

    /**
     * With fee verification on, the transfer is first checked by the server (1065 for accounts,
     * 1066 for recipients) and the confirmation opens from onRefreshRequested; returns true then.
     */
    public boolean startTransferFlow() {
        // A transfer already in flight counts as started, so the caller does not open a second
        // dialog.
        if (transferInProgress) {
            return true;
        }
        if (TransferUtils.isFeeVerificationRequired()) {
            transferInProgress = true;
            // The check carries the same fields as the final transfer; only the type code differs.
            startLoadingRequest(buildTransferInfo(recipientSelected ? 1066 : 1065));
            return true;
        }
        return false;
    }

    /**
     * The type becomes the request code: 1065 or 1066 for the check, 1005 or 1064 for the
     * transfer. It reads fromAccount, and toAccount or toRecipient, without null checks; both
     * callers run after validateAmount has passed.
     */
    public final BaseInfoObj buildTransferInfo(int type) {
        String userId = SessionState.getInstance().getSelectedAccountGuid();
        String memo = getMemoText();
        if (recipientSelected) {
            IntraFITransferMoneyInfoObj info = new IntraFITransferMoneyInfoObj(type);
            info.setUserId(userId);
            info.setToRecipientId(toRecipient.getId());
            info.setFromAccount(fromAccount.getAcctIdentifier());
            info.setAmount(transferAmount);
            // An empty memo is left unset rather than sent as an empty string.
            if (!memo.isEmpty()) {
                info.setTransferMemo(memo);
            }
            return info;
        }
        TransferMoneyInfoObj info = new TransferMoneyInfoObj(type);
        info.setUserId(userId);
        info.setFromAccount(fromAccount.getAcctIdentifier());
        info.setToAccount(toAccount.getAcctIdentifier());
        info.setAmount(transferAmount);
        info.setTransferType(TransferUtils.TransferType.TRANSFER.name());
        if (!memo.isEmpty()) {
            info.setTransferMemo(memo);
        }
        return info;
    }

    /**
     * Reads the fee the server quoted for the checked transfer; no quote means no fee.
     */
    public final void loadTransferFee() {
        // transferFee keeps its value when the session has no detail container; an empty fee
        // becomes null, so populateFeeRow hides the row.
        TransferDetailDataContainer detail = (TransferDetailDataContainer) SessionState.getInstance()
                .getDataContainer(TransferDetailDataContainer.class.getName());
        if (detail != null) {
            transferFee = TextUtils.isEmpty(detail.getTransferFee()) ? null : Utils.formatCurrency(detail.getTransferFee());
        }
    }

    /**
     * Built fresh on each call from the current fields. It cannot be dismissed by back or by an
     * outside tap, so it ends with Yes (submitTransfer) or No (resetState).
     */
    public void showConfirmationDialog() {
        final Context context = PlatformUtils.asContext(getActivity());
        View layout = LayoutInflater.from(context).inflate(modernUiEnabled ? R.layout.transfer_dialog_modern_ui : R.layout.transfer_dialog, null);
        if (modernUiEnabled) {
            styleConfirmationLabels(layout);
        }
        populateConfirmation(layout);
        ((TextView) layout.findViewById(R.id.Txt_DialogAmount)).setText(Utils.formatCurrency(transferAmount));
        populateLoanConfirmation(layout);
        populateFeeRow(layout, context);
        populateConfirmationMessage(layout);
        new AlertDialog.Builder(context)
                .setTitle(Utils.getResourceString(R.string.transfer_confirmation_dialog_title))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(Utils.getResourceString(R.string.AlertButton_Yes), (dialog, which) -> submitTransfer())
                .setNegativeButton(Utils.getResourceString(R.string.AlertButton_No), (dialog, which) -> resetState())
                .show();
    }

    public final void submitTransfer() {
        // transferInProgress blocks a second submission until the answer, or a message through
        // onMessage, clears it.
        if (!transferInProgress) {
            transferInProgress = true;
            AnalyticsTracker.logAppEvent(IfsAppEvent.MAKE_TRANSFER);
            // The command carries the amount as a double, the memo, the to account id or an empty
            // string, and the recipient id when a recipient is chosen. It is tagged with the same
            // codes, 1064 or 1005, as the request path below.
            if (Utils.isEpoxyEnabled()) {
                // the REST API, whose answer the detail screen reads as the EpoxyTransferResponse
                executeCommand(new TransferMoneyCommand2(requireContext(), "true", null, new TransferMoneyRequestBody(Double.parseDouble(transferAmount),
                        null, null, null, fromAccount.getAcctIdentifier(), getMemoText(), false, 0, false,
                        toAccount != null ? toAccount.getAcctIdentifier() : "", recipientSelected ? toRecipient.getId() : null), this),
                        R.string.Loading_Trnf_Message, recipientSelected ? 1064 : 1005);
            } else {
                startLoadingRequest(buildTransferInfo(recipientSelected ? 1064 : 1005));
            }
        }
    }

    @Override
    public void onTransferMoneyResponse(TransferResponseModel response) {
        // The REST answer is stored as the Epoxy response and then reported as a finished request
        // through notifyRequestSuccess.
        SessionState.getInstance().putDataContainer(BusinessTransferFragment.toEpoxyResponse(response));
        notifyRequestSuccess();
    }

    @Override
    public void onTransferMoneyError(ErrorResponse response) {
        // The text names the failing command for handleErrorResponse.
        handleErrorResponse(response, "Transfer Money Error");
    }

    /**
     * A to account shows its number and forces that row visible. A recipient sets the number
     * without touching its visibility, so the layout's default applies.
     */
    public final void populateConfirmation(View layout) {
        ((TextView) layout.findViewById(R.id.Txt_DialogFrom)).setText(TransferUtils.getAccountDisplayName(fromAccount));
        ((TextView) layout.findViewById(R.id.txt_fromAccNumber)).setText(fromAccount.getDisplayAccNumber());
        TextView toNumber = layout.findViewById(R.id.txt_toAccNumber);
        TextView toName = layout.findViewById(R.id.Txt_DialogTo);
        if (toAccount != null) {
            toNumber.setVisibility(View.VISIBLE);
            toNumber.setText(toAccount.getDisplayAccNumber());
            toName.setText(TransferUtils.getAccountDisplayName(toAccount));
        } else if (toRecipient != null) {
            toNumber.setText(toRecipient.getDisplayAccountNumber());
            toName.setText(toRecipient.getNickName());
        }
    }

    /**
     * The mortgage breakdown: the additional principal and escrow that go with the payment.
     */
    public final void populateLoanConfirmation(View layout) {
        View row = layout.findViewById(R.id.transfer_confirmation_type_row);
        if (row == null) {
            return;
        }
        // Shown only for a current mortgage under multi-transfer; a past-due loan pays just the
        // amount due.
        row.setVisibility(multiTransferForMortgage && !pastDueMode ? View.VISIBLE : View.GONE);
        TextView value = layout.findViewById(R.id.transfer_type_value);
        if (multiTransferForMortgage && !pastDueMode && value != null) {
            // The raw principal and escrow input strings each go through Utils.formatCurrency
            // before filling the breakdown text.
            value.setText(Utils.getFormattedString(R.string.transfer_loan_breakdown,
                    Utils.formatCurrency(principalInput.getAmountString()), Utils.formatCurrency(escrowInput.getAmountString())));
        }
    }

    public final void populateFeeRow(View layout, Context context) {
        View row = layout.findViewById(R.id.transfer_fee_row);
        if (row == null) {
            return;
        }
        // The row is hidden when transferFee is null or empty.
        row.setVisibility(TextUtils.isEmpty(transferFee) ? View.GONE : View.VISIBLE);
        TextView feeText = layout.findViewById(R.id.transfer_fee_text);
        if (feeText != null && !TextUtils.isEmpty(transferFee)) {
            feeText.setText(context.getString(R.string.transfer_fee_message, transferFee));
        }
    }

    public final void populateConfirmationMessage(View layout) {
        TextView message = layout.findViewById(R.id.confirmation_message_text);
        if (message == null) {
            return;
        }
        String text = TransferUtils.getConfirmationMessage();
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        message.setText(text);
    }

    public final void styleConfirmationLabels(View layout) {
        // Values get the primary color and the heading font at weight 500; the account numbers get
        // the secondary color and the body font at weight 400.
        int[] labels = {R.id.Txt_DialogFrom, R.id.Txt_DialogTo, R.id.Txt_DialogAmount};
        for (int id : labels) {
            TextView label = layout.findViewById(id);
            if (label != null) {
                styleValueText(label);
            }
        }
        styleLabelText(layout.findViewById(R.id.txt_fromAccNumber));
        styleLabelText(layout.findViewById(R.id.txt_toAccNumber));
    }

    public final void styleLabelText(TextView label) {
        if (label != null) {
            label.setTextColor(brandingTheme.getTextPalette().getSecondary());
            label.setTypeface(brandingTheme.getBodyFontFamily().getTypeface(400));
        }
    }

    public final void styleValueText(TextView value) {
        if (value != null) {
            value.setTextColor(brandingTheme.getTextPalette().getPrimary());
            value.setTypeface(brandingTheme.getHeadingFontFamily().getTypeface(500));
        }
    }

    public final void styleTransferButton() {
        transferButton.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
        transferButton.setTextColor(brandingTheme.getButtonContrastColor());
    }

    /**
     * Mortgage under multi-transfer: a past-due loan takes only the amount due, a current one
     * shows the next payment and the additional principal and escrow rows.
     */
    public void setupLoanFields() {
        // Resetting first means that switching from a current loan to a past-due one hides the
        // extra rows and restores the saved extras.
        resetLoanFields();
        toAccountMsgCard.setVisibility(View.VISIBLE);
        if (pastDueMode) {
            toAccountMsgIcon.setImageDrawable(Utils.getDrawableById(R.drawable.error_info_icon));
            toAccountMsgText.setText(TransferUtils.getRegularPastDueMessage());
        } else {
            toAccountMsgIcon.setImageDrawable(Utils.getDrawableById(R.drawable.icon_info_svg));
            toAccountMsgText.setText(TransferUtils.getRegularCurrentMessage());
            loanCurrentFields.setVisibility(View.VISIBLE);
            // A current loan prefills the amount with the next payment, or 0.00 when none is
            // given. The amount watcher then reruns onAccountSelectionChanged.
            amountInput.setAmount(TextUtils.isEmpty(toAccount.getNextPayment()) ? "0.00" : toAccount.getNextPayment());
        }
    }

    public final void resetLoanFields() {
        loanCurrentFields.setVisibility(View.GONE);
        toAccountMsgCard.setVisibility(View.GONE);
        amountInput.setEnabled(true);
        // Extras above zero come back with two decimals in US format, so 12.5 becomes "12.50";
        // zero clears the input.
        principalInput.setAmount(enteredAdditionalPrincipal > 0 ? String.format(Locale.US, "%.2f", enteredAdditionalPrincipal) : "");
        escrowInput.setAmount(enteredAdditionalEscrow > 0 ? String.format(Locale.US, "%.2f", enteredAdditionalEscrow) : "");
    }

    /**
     * Null, empty or unparsable text gives 0, so saving state never throws on a partly typed
     * amount.
     */
    public static double parseAmount(String amount) {
        try {
            return TextUtils.isEmpty(amount) ? 0 : Double.parseDouble(TransferUtils.cleanAmount(amount));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A recipient was added elsewhere: its details are fetched (1062) and it is then selected.
     */
    public void loadRecipientDetails(NameHolder nameHolder) {
        // Fetches the recipient named by the holder under code 1062; when it is done,
        // refreshRecipients rebuilds the lists and selects the recipient.
        executeCommand(new SingleRecipientCommand(requireContext(), nameHolder.getName(), this), R.string.loading_recipient_message, 1062);
    }

    @Override
    public void onSingleRecipientReceived(RecipientModel response) {
        if (response != null) {
            // Kept in the form the session's recipient list has (refreshRecipients adds it there).
            SessionState.getInstance().putDataContainer(Utils.isEpoxyEnabled() ? new EpoxyIntraFIRecipientResponse(response)
                    : new IntraFIRecipientDataContainer(response));
        }
        // Reported as finished even when the response is null, in which case nothing is stored.
        notifyRequestSuccess();
    }

    @Override
    public void onSingleRecipientError(ErrorResponse response) {
        handleErrorResponse(response, "Single Recipient Error");
    }

    /**
     * A command finished: reported like a finished network request for the current request code.
     */
    public final void notifyRequestSuccess() {
        // arg1 of 2002 and the session's current code in arg2 give command results the same shape
        // as a network answer, so they reach onNetworkEvent the same way.
        Message msg = new Message();
        msg.arg1 = 2002;
        msg.arg2 = SessionState.getInstance().getAccountIndex();
        onNetworkEvent(msg);
    }

    public void onAddRecipient() {
        resetState();
        // Started on the activity with request 99, so the result goes to the activity's
        // onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(new Intent(requireContext(), AddIntraFIRecipientActivity.class), 99);
    }

    @Override
    public void onRefreshRequested() {
        // 1061 rebuilds the lists and 1062 adds the fetched recipient. 1065 reads the quoted fee
        // before the dialog, while 1066 opens the dialog without reading a fee. 1005 and 1064 set
        // the "updateAcc" preference and open the detail screen.
        switch (SessionState.getInstance().getAccountIndex()) {
            case 1061:
                accountSelector.refreshAccounts();
                break;
            case 1062:
                accountSelector.refreshRecipients();
                break;
            case 1065:
                transferInProgress = false;
                loadTransferFee();
                showConfirmationDialog();
                break;
            case 1066:
                transferInProgress = false;
                showConfirmationDialog();
                break;
            case 1005:
            case 1064:
                transferInProgress = false;
                Prefs.putBoolean("updateAcc", true);
                openTransferDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Any message, an error among them, ends the in-progress state, so the button can start a
        // transfer again.
        transferInProgress = false;
        super.onMessage(msg);
    }

    /**
     * A recipient transfer passes the nickname instead of the to account. A mortgage transfer adds
     * the past-due flag and the raw extra amounts.
     */
    public final void openTransferDetail() {
        Intent intent = new Intent(requireContext(), TransferDetailActivity.class);
        intent.putExtra("from Account", TransferUtils.getAccountDisplayName(fromAccount));
        intent.putExtra("Transfer Account", transferAmount);
        intent.putExtra("displayFromAccNumber", fromAccount.getDisplayAccNumber());
        if (toAccount != null) {
            intent.putExtra("to Account", TransferUtils.getAccountDisplayName(toAccount));
            intent.putExtra("displayToAccNumber", toAccount.getDisplayAccNumber());
        } else if (toRecipient != null) {
            intent.putExtra("RECIPIENTNICKNAME", toRecipient.getNickName());
        }
        if (multiTransferForMortgage) {
            intent.putExtra("KEY_IS_MULTI_TRANSFER", true);
            intent.putExtra("KEY_IS_MULTI_TRANSFER_ACCOUNT_PAST_DUE", pastDueMode);
            intent.putExtra("KEY_TRANSFER_ADDITIONAL_PRINCIPAL", principalInput.getAmountString());
            intent.putExtra("KEY_TRANSFER_ADDITIONAL_ESCROW", escrowInput.getAmountString());
        }
        startActivity(intent);
    }

    /**
     * The from and to choices: the lists shown in a chooser dialog, rebuilt when accounts or
     * recipients arrive.
     */
    public class AccountSelector {
        /**
         * Replaced rather than cleared on each build, so an open chooser keeps the list it was
         * shown with.
         */
        public List<TransferItem> fromItems = new ArrayList<>();
        public List<TransferItem> toItems = new ArrayList<>();

        public final void buildLists() {
            // the transfer accounts, by which the scheduled-transfer rows name their accounts
            if (SessionState.getInstance().getAccountsResponse() != null) {
                Utils.pushAccountsToTransfers(SessionState.getInstance().getAccountsResponse());
            } else {
                // the accounts this screen lists, where they came without the REST (Epoxy) answer
                TransfersAccountsContainer transferAccounts = new TransfersAccountsContainer();
                transferAccounts.getList().addAll(getAccountListFrom(getAccountDetailsContainer()));
                SessionState.getInstance().putDataContainer(transferAccounts);
            }
            fromItems = new ArrayList<>();
            TransferUtils.addAccountRows(fromItems, getEligibleAccounts(100), 0);
            toItems = new ArrayList<>();
            TransferUtils.addAccountRows(toItems, getEligibleAccounts(101), 0);
            if (TransferUtils.isIntraFiTransferEnabled()) {
                // Recipients and the add-recipient row go after the accounts, so each account's
                // index does not depend on them.
                addIntraFIRecipients(toItems);
            }
        }

        /**
         * Shows the current indexes on the rows; an index past the list means nothing is chosen.
         */
        public final void applySelection() {
            // An index beyond the list counts as no choice: for example, 5 against a rebuilt list
            // of 3 becomes -1. An index of -1 passes through as -1.
            onItemSelected(100, fromItemIndex < fromItems.size() ? fromItemIndex : -1);
            onItemSelected(101, toItemIndex < toItems.size() ? toItemIndex : -1);
        }

        /**
         * Rebuilds the lists and keeps the chosen rows by id.
         */
        public final void refreshAccounts() {
            // The ids are read before rebuilding, because the indexes still point into the old
            // lists.
            String fromId = fromItemIndex != -1 ? fromItems.get(fromItemIndex).getId() : null;
            String toId = toItemIndex != -1 ? toItems.get(toItemIndex).getId() : null;
            buildLists();
            fromItemIndex = indexOf(fromItems, fromId);
            toItemIndex = indexOf(toItems, toId);
            applySelection();
        }

        /**
         * A recipient was fetched: it joins the session's recipients and becomes the to choice.
         */
        public final void refreshRecipients() {
            BaseDataContainer added = IntraFIRecipientsUtils.INSTANCE.getNewIntraFIRecipient();
            if (added instanceof IntraFIRecipientBaseDataContainer) {
                IntraFIRecipientBaseDataContainer recipient = (IntraFIRecipientBaseDataContainer) added;
                IntraFIRecipientsUtils.INSTANCE.addRecipient(recipient);
                refreshAccounts();
                // The new recipient replaces the to choice that refreshAccounts restored; indexOf
                // gives -1 if the recipient is not in the rebuilt list.
                toItemIndex = indexOf(toItems, recipient.getId());
                applySelection();
            } else {
                refreshAccounts();
            }
        }

        public final int indexOf(List<TransferItem> items, String id) {
            // A null id matches nothing and returns -1 at once.
            for (int i = 0; id != null && i < items.size(); i++) {
                if (id.equals(items.get(i).getId())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The add-recipient row (a placeholder without data) starts the add-recipient screen.
         */
        public final void show(final int type) {
            final List<TransferItem> items = type == 100 ? fromItems : toItems;
            CharSequence[] titles = new CharSequence[items.size()];
            for (int i = 0; i < items.size(); i++) {
                TransferItem item = items.get(i);
                // Rows that are neither account items nor recipient items get the add-recipient
                // title.
                titles[i] = item instanceof AccountTransferItem || item instanceof IntraFiRecipientItem
                        ? item.getTitle() : Utils.getResourceString(R.string.transfer_add_recipient);
            }
            new AlertDialog.Builder(requireContext())
                    .setTitle(Utils.getResourceString(R.string.Select_account))
                    .setItems(titles, (DialogInterface dialog, int which) -> {
                        // A row without data is the add-recipient row; any other row becomes the
                        // choice for this side.
                        if (items.get(which).getData() == null) {
                            onAddRecipient();
                        } else {
                            onItemSelected(type, which);
                        }
                    })
                    .show();
        }
    }
}

/*
 * Runs a bill payment form in which the user picks a payee and a funding account from bottom-sheet
 * pickers, enters or chooses an amount, picks a business date and an optional memo, and confirms
 * in a dialog that schedules the payment as a network request. Payee and funding account lists are
 * read from session data containers, and the choices are kept in fields that the views, validation
 * and submission all read. validateForm checks those fields in a fixed order and opens the picker
 * for the first missing one. createConfirmationDialog rebuilds the view models through
 * initBillDetails, and its Yes button calls submitPayment, which reads those same view models.
 * Form state is written to a Bundle and restored by looking up saved ids in the loaded lists, and
 * request errors arrive through onMessage.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.BannerLayout;
import com.banking.bankinglibrary.components.BillPayDatePickerDialog;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.components.PickerViewFactory;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.BusinessDateDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FundingAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeInfoObj;
import com.banking.bankinglibrary.model.request.beans.BusinessDateInfoObj;
import com.banking.bankinglibrary.model.request.beans.FundingAccountsInfoObj;
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.BusinessDateUtils;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import accounts.details.AmountOptionsBuilder;
import details.BusinessDateViewModel;
import accounts.details.FundingAccountViewModel;
import accounts.details.PayeeViewModel;

import app.session.SessionState;

import app.ui2.BankingFragment;

import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import config.ConfigProvider;

import billpay.PickerItem;

public class BillPayFragment extends BankingFragment {

    /**
     * Keys for the form state written in onSaveInstanceState and read back in restoreFormState.
     * Renaming one drops that field on restore.
     */
    private static final String BILL_PAYMENT_PAYEE_ID = "bill_pay_to_id";
    private static final String BILL_PAYMENT_FUNDING_ACCOUNT_ID = "bill_pay_from_id";
    private static final String BILL_PAYMENT_AMOUNT = "bill_pay_amount";
    private static final String BILL_PAYMENT_DATE_SELECTED = "bill_pay_date_selected";
    private static final String BILL_PAYMENT_AMOUNT_ENTERED = "bill_pay_amount_entered";
    private static final String BILL_PAYMENT_BUSINESS_DATE = "bill_pay_business_date";
    private static final String BILL_PAYMENT_IS_EBILL = "is_eBill_payment";
    private static final String BILL_PAYMENT_BOTTOM_SHEET_TYPE = "bottom_sheet_type";

    /**
     * These ids serve as dialog ids for onCreateDialog and as picker types stored in
     * bottomSheetType. showPendingBottomSheet treats 0 or less as no pending picker, so each id
     * must stay positive.
     */
    public static final int PAYEE_DIALOG = 1000;
    public static final int FUNDING_ACCOUNT_DIALOG = 1001;
    public static final int AMOUNT_INVALID_DIALOG = 1002;

    /**
     * Rebuilt from payee by selectPayee and initBillDetails. submitPayment and the memo checks
     * read it, so it must match the current payee when a payment is sent.
     */
    public PayeeViewModel payeeItem;
    public FundingAccountViewModel fundingAccountItem;
    /**
     * Created on first use by showPickerDialog and reused afterwards, with its content replaced
     * for each picker. Stays null until a picker has been shown.
     */
    public ExpandedBottomSheetDialog bottomSheet;
    public BusinessDateViewModel businessDateItem;

    public View memoRow;

    public EditText memoEntry;

    private TextWatcher memoTextWatcher;

    public TextView payeeNameView;
    public TextView payeeAccountNumberView;

    public MoneyControl amountControl;

    public TextView fromAccountNameView;
    public TextView fromAccountNumberView;

    public TextView dateValueView;
    public TextView dateInfoView;

    public View payeeRow;
    public View amountRow;
    public View fromRow;
    public View dateRow;

    public ImageView eBillIcon;
    /**
     * Set by showBusinessDate and restored from the Bundle. refreshDate redraws the date only when
     * this is true, so a zero businessDateMillis is never shown as a chosen date.
     */
    public boolean dateSelected;
    /**
     * Becomes true when the amount control is first revealed or setAmount gets a non-empty value.
     * validateForm opens the amount row while it is false, and restore reapplies the saved amount
     * only when it is true.
     */
    public boolean amountEntered;
    public BannerLayout bannerLayout;
    public List<FundingAccount> fundingAccounts;
    public List<Payee> payees;
    public Payee payee;
    /**
     * Milliseconds of local midnight on the chosen day, set by the date picker listener. It
     * defaults to 0 until a date is picked or restored.
     */
    public long businessDateMillis;
    public FundingAccount fundingAccount;
    /**
     * The picker type last built by createPickerView. onSaveInstanceState saves it only while the
     * sheet is showing, and 0 means that no picker reopens after restore.
     */
    public int bottomSheetType;
    public EBill eBill;
    /**
     * When true, tapping the amount row shows the eBill amount options instead of the keyboard,
     * and submitPayment sends the eBill id.
     */
    public boolean eBillPayment = false;

    /**
     * Speaks message only when accessibility is enabled and the text is non-empty, so callers can
     * pass text without checking either.
     */
    public void announceText(View view, CharSequence message) {
        if (AccessibilityUtils.isAccessibilityEnabled(context) && !TextUtils.isEmpty(message)) {
            view.announceForAccessibility(message);
        }
    }

    /**
     * A missing container leaves any previous list in place. It does not fetch anything;
     * loadFundingAccountsIfNeeded decides whether a request is needed first.
     */
    public void loadFundingAccounts() {

        FundingAccountDataContainer fundingAccountContainer = (FundingAccountDataContainer) SessionState.getInstance()
                .getDataContainer(FundingAccountDataContainer.class.getName());

        if (fundingAccountContainer != null) {
            fundingAccounts = fundingAccountContainer.getList();
        }
    }

    public void loadPayees() {

        PayeeDataContainer payeeData = (PayeeDataContainer) SessionState.getInstance()
                .getDataContainer(PayeeDataContainer.class.getName());

        if (payeeData != null) {
            payees = payeeData.getPayeeList();
        }
    }

    /**
     * Safe to call before any picker has opened, because the sheet is created lazily.
     */
    public void dismissBottomSheet() {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    public DatePicker.OnDateChangedListener createDateChangedListener() {
        return new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker and GregorianCalendar both count months from zero, so monthOfYear
                // passes straight through. The result is local midnight of the chosen day, and
                // that value becomes businessDateMillis.
                GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                Date date = calendar.getTime();
                businessDateMillis = date.getTime();
                showBusinessDate(BusinessDateUtils.getBusinessDate(businessDateMillis));
            }
        };
    }

    /**
     * Removes any cached business dates first so that dates for the previous payee are not reused.
     * The window runs from today to the same day one year later, formatted as ISO dates. For
     * example, a payment picked today covers twelve months of possible business dates.
     */
    public BillPayBaseInfoObj buildBusinessDateRequest(String payeeId, SessionState session) {

        if (session.getDataContainer(BusinessDateDataContainer.class.getName()) != null) {
            session.removeDataContainer(BusinessDateDataContainer.class.getName());
        }

        GregorianCalendar calendar = new GregorianCalendar();
        String startDate = DateTimeUtils.formatIsoDate(calendar.getTime());

        calendar.add(Calendar.YEAR, 1);
        String endDate = DateTimeUtils.formatIsoDate(calendar.getTime());

        return new BusinessDateInfoObj(payeeId, startDate, endDate);
    }

    /**
     * Backs both FUNDING_ACCOUNT_DIALOG in onCreateDialog and the final confirmation step. It is
     * not cancelable, so only Yes or No can close it.
     */
    public Dialog createConfirmationDialog() {
        Context context = PlatformUtils.asContext(this.getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.bill_pay_make_payment_confirmation_dialog, null);

        // Rebuilds payeeItem, fundingAccountItem and businessDateItem from the current selections.
        // The labels below and submitPayment, reached through the Yes button, both read these
        // objects.
        initBillDetails();

        setTextById(dialogView, R.id.bill_pay_dialog_to_payee_name, payeeItem.getName());
        setTextById(dialogView, R.id.bill_pay_dialog_payee_to_account_number, payeeItem.getNumber());

        setTextById(dialogView, R.id.bill_pay_dialog_from_account_name, fundingAccountItem.getName());
        setTextById(dialogView, R.id.bill_pay_dialog_from_account_number, fundingAccountItem.getNumber());

        setTextById(dialogView, R.id.bill_pay_dialog_date_value, businessDateItem.getDisplayDate());
        setTextById(dialogView, R.id.bill_pay_dialog_date_label, getDateLabel());

        String amount = amountControl.getAmountString();
        setTextById(dialogView, R.id.bill_pay_dialog_amount_value, amount);

        // The deliver-by row is shown only when the view model supplies a non-empty date.
        // Otherwise it keeps its layout visibility.
        showDeliverByDate(dialogView, businessDateItem.getDeliverByDate());
        showMemo(dialogView);

        builder.setView(dialogView);
        builder.setTitle(Utils.getResourceString(R.string.bill_pay_confirmation_title));
        builder.setCancelable(false);
        builder.setPositiveButton(Utils.getResourceString(R.string.AlertButton_Yes), createConfirmListener());
        builder.setNegativeButton(Utils.getResourceString(R.string.AlertButton_No), createCancelListener());
        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * A single account is returned even if it is not flagged as the default. Among several
     * accounts, the first one flagged default wins. A null or empty list, or one with no flagged
     * account, gives null.
     */
    public FundingAccount getDefaultFundingAccount() {

        FundingAccount defaultAccount = null;

        if (this.fundingAccounts != null) {

            if (1 == this.fundingAccounts.size()) {
                defaultAccount = this.fundingAccounts.get(0);
            } else {
                Iterator<FundingAccount> i = this.fundingAccounts.iterator();

                while (i.hasNext()) {
                    FundingAccount fa = i.next();
                    if (fa.isDefault()) {
                        defaultAccount = fa;
                        break;
                    }
                }
            }
        }

        return defaultAccount;
    }

    public View.OnClickListener createDateClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        };
    }

    /**
     * Shows "deliver by" wording only when the configured payment model is DELIVER_BY. Every other
     * model uses "send on".
     */
    public String getDateLabel() {

        String label = Utils.getResourceString(R.string.billpay_sendon);
        if (BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == BusinessDateUtils.getPaymentModel()) {
            label = Utils.getResourceString(R.string.billpay_deliverby);
        }

        return label;
    }

    public DialogInterface.OnClickListener createCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBack();
            }
        };
    }

    /**
     * onBack runs before submitPayment, and the payment request is then started from the fragment.
     */
    public DialogInterface.OnClickListener createConfirmListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onBack();
                submitPayment();
            }
        };
    }

    /**
     * Returns an empty list when no eBill is set, so the amount picker then has no rows. A new
     * list is built on every call.
     */
    public ArrayList<AmountOptionsBuilder.AmountOption> buildAmountOptions() {
        ArrayList<AmountOptionsBuilder.AmountOption> options = new ArrayList<AmountOptionsBuilder.AmountOption>();

        if (eBill != null) {
            AmountOptionsBuilder builder = new AmountOptionsBuilder(eBill);
            options = builder.build();
        }

        return options;
    }

    /**
     * Out-of-range indexes and a null list give null, and selectFundingAccount ignores null.
     */
    public FundingAccount getFundingAccountAt(int index) {

        FundingAccount account = null;

        if (this.fundingAccounts != null && index >= 0 && index < this.fundingAccounts.size()) {
            account = this.fundingAccounts.get(index);
        }

        return account;
    }

    /**
     * A null or empty id falls back to the default account. restoreFormState passes "" when
     * nothing was saved, so a fresh restore still selects the default. An unknown id gives null.
     */
    public FundingAccount findFundingAccountById(String fundingAcctId) {

        FundingAccount result = null;

        if (this.fundingAccounts != null) {

            if (TextUtils.isEmpty(fundingAcctId)) {
                result = this.getDefaultFundingAccount();
            } else {
                Iterator<FundingAccount> i = this.fundingAccounts.iterator();
                while (i.hasNext()) {
                    FundingAccount account = i.next();
                    if (fundingAcctId.equals(account.getFundingAccId())) {
                        result = account;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * If the session has no non-empty funding account container, a load request is started.
     * Otherwise the cached list is copied into fundingAccounts at once.
     */
    public void loadFundingAccountsIfNeeded() {
        if (hasFundingAccounts() == false) {
            FundingAccountsInfoObj accountsInfoObj = new FundingAccountsInfoObj();
            startLoadingRequest(accountsInfoObj);
        } else {
            loadFundingAccounts();
        }
    }

    /**
     * Shows the configured minimum after a float round trip. For example, a minimum of "1" parses
     * to 1.0f, becomes "1.0", and is then passed to formatCurrency. OK closes via onBack and
     * reopens the amount row.
     */
    public Dialog createInvalidAmountDialog() {

        Context context = PlatformUtils.asContext(this.getActivity());
        AlertDialog.Builder invalidAmountDialog = new AlertDialog.Builder(context);
        invalidAmountDialog.setTitle(Utils.getResourceString(R.string.Dialog_Information_Title));
        invalidAmountDialog.setMessage(Utils.getFormattedString(R.string.Invalid_ammount_filled, Utils.formatCurrency(Float.toString(Utils.parseFloatSafe(getMinimumAmount())))));
        invalidAmountDialog.setPositiveButton(Utils.getResourceString(R.string.AlertButton_OK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onBack();
                amountRow.performClick();
            }
        });

        return invalidAmountDialog.create();
    }

    /**
     * The position maps straight to an index in fundingAccounts or payees because createPickerView
     * builds each picker's rows in the same list order.
     */
    public AdapterView.OnItemClickListener createItemClickListener(final int dialogType) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The sheet closes before the selection is applied, for every picker type. For the
                // amount-options picker neither branch below runs, so a tap there only closes the
                // sheet.
                dismissBottomSheet();

                if (dialogType == FUNDING_ACCOUNT_DIALOG) {
                    FundingAccount avm = getFundingAccountAt(position);
                    selectFundingAccount(avm);
                } else if (dialogType == PAYEE_DIALOG) {
                    Payee payee = getPayeeAt(position);
                    selectPayee(payee);
                    // Choosing a payee fetches business dates for that payee.
                    // buildBusinessDateRequest first drops any dates cached for the previous
                    // payee.
                    BillPayBaseInfoObj businessDateInfoObj = buildBusinessDateRequest(payee.getPayeeId(), SessionState.getInstance());
                    startLoadingRequest(businessDateInfoObj);
                }
            }
        };
    }

    public String getMaximumAmount() {
        BillPayConfiguration config = ConfigProvider.getConfig(BillPayConfiguration.class);
        BillPayConfiguration.BillPaymentRulesConfig rules = config.getRules();
        // Without rules, the ceiling is the string form of 1.0E8f, one hundred million. bindViews
        // passes this to the amount filter.
        String max = rules != null ? rules.getMaximum() : Float.toString(1.0E8f);
        return max;
    }

    /**
     * This watcher is attached to memoEntry in updateMemoField. The memo takes any text.
     */
    public TextWatcher createAmountTextWatcher() {
        return new TextWatcher() {
            public CharSequence previousText;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not used
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            public void afterTextChanged(Editable s) {
                // The memo is free text: it is not checked as an amount.
            }
        };
    }

    public String getMinimumAmount() {
        BillPayConfiguration config = ConfigProvider.getConfig(BillPayConfiguration.class);
        BillPayConfiguration.BillPaymentRulesConfig rules = config.getRules();
        // Without rules the minimum is "0", so any entered amount passes the minimum check in
        // validateForm.
        return rules != null ? rules.getMinimum() : "0";
    }

    public Payee getPayeeAt(int index) {

        Payee item = null;

        if (this.payees != null && index >= 0 && index < this.payees.size()) {
            item = this.payees.get(index);
        }

        return item;
    }

    /**
     * Null or empty ids and unknown ids give null, and selectPayee then leaves the form unchanged.
     */
    public Payee findPayeeById(String payeeId) {

        Payee result = null;

        if (this.payees != null && !TextUtils.isEmpty(payeeId)) {

            Iterator<Payee> i = this.payees.iterator();
            while (i.hasNext()) {
                Payee item = i.next();

                if (payeeId.equals(item.getPayeeId())) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Records dialogType in bottomSheetType before building, so onSaveInstanceState can reopen the
     * same picker. An unknown type returns null, which showPickerDialog ignores.
     */
    public View createPickerView(int dialogType) {

        PickerViewFactory viewFactory = new PickerViewFactory(this.getActivity());
        viewFactory.setItemClickListener(createItemClickListener(dialogType));
        this.bottomSheetType = dialogType;

        View dialogView = null;

        switch (dialogType) {

            case FUNDING_ACCOUNT_DIALOG: {
                ArrayList<PickerItem> dataSource = new ArrayList<PickerItem>();
                if (this.fundingAccounts != null) {

                    for (FundingAccount account : this.fundingAccounts) {
                        dataSource.add(new FundingAccountViewModel(account));
                    }
                }

                dialogView = viewFactory.buildPickerView(
                        Utils.getResourceString(R.string.bill_pay_from),
                        R.layout.bill_pay_account_picker_layout,
                        dataSource);

                break;
            }

            case PAYEE_DIALOG: {
                ArrayList<PickerItem> dataSource = new ArrayList<PickerItem>();
                if (this.payees != null) {
                    for (Payee payee : this.payees) {
                        dataSource.add(new PayeeViewModel(payee));
                    }
                }

                dialogView = viewFactory.buildPickerView(
                        Utils.getResourceString(R.string.bill_pay_to),
                        R.layout.bill_pay_payee_picker_layout,
                        dataSource);

                break;
            }

            // AMOUNT_INVALID_DIALOG is reused here as the picker type for eBill amount options.
            // The rows come from buildAmountOptions, and the picker has no title.
            case AMOUNT_INVALID_DIALOG: {
                ArrayList<AmountOptionsBuilder.AmountOption> OptionsArray = buildAmountOptions();
                ArrayList<PickerItem> optionsDataSource = new ArrayList<PickerItem>();
                for (AmountOptionsBuilder.AmountOption option : OptionsArray) {
                    optionsDataSource.add(option);
                }

                dialogView = viewFactory.buildPickerView(
                        null,
                        R.layout.bill_pay_amount_picker_layout,
                        optionsDataSource);

                break;
            }

        }

        return dialogView;
    }

    /**
     * Rebuilds the option list on each call and gives null for out-of-range indexes or when no
     * option exists.
     */
    public AmountOptionsBuilder.AmountOption getAmountOptionAt(int index) {

        AmountOptionsBuilder.AmountOption option = null;
        ArrayList<AmountOptionsBuilder.AmountOption> optionsArray = buildAmountOptions();

        if (optionsArray != null && index >= 0 && index < optionsArray.size()) {
            option = optionsArray.get(index);
        }

        return option;
    }

    /**
     * Called on restore to reopen the picker that was showing when state was saved. A type of 0
     * means there is nothing to reopen.
     */
    public void showPendingBottomSheet() {
        if (bottomSheetType > 0) {
            View bottomSheetView = createPickerView(bottomSheetType);
            showPickerDialog(bottomSheetView);
        }
    }

    /**
     * Clears the memo and detaches the watcher first so that it is never attached twice. The row
     * comes back only for payees with a delivery method or lead days. The watcher is created once
     * and then reused.
     */
    public void updateMemoField() {
        memoEntry.setText("");
        memoRow.setVisibility(View.GONE);
        memoEntry.removeTextChangedListener(memoTextWatcher);
        if ((payeeItem != null) && (payeeItem.hasDeliveryMethodOrLeadDays())) {
            memoRow.setVisibility(View.VISIBLE);
            if (memoTextWatcher == null) {
                memoTextWatcher = createAmountTextWatcher();
            }
            memoEntry.addTextChangedListener(memoTextWatcher);
        }
    }

    /**
     * Counts a container with an empty list as having no accounts, which makes
     * loadFundingAccountsIfNeeded send a request.
     */
    public boolean hasFundingAccounts() {

        FundingAccountDataContainer fundingAccountDataContainer = (FundingAccountDataContainer)
                SessionState.getInstance()
                        .getDataContainer(FundingAccountDataContainer.class.getName());

        boolean result = fundingAccountDataContainer != null
                && fundingAccountDataContainer.getList().isEmpty() == false;
        return result;
    }

    @Override
    public Dialog onCreateDialog(int id) {

        // The id is recorded before the dialog is built. Ids not handled here fall through to the
        // base fragment.
        setDialogId(id);
        Dialog dialog = null;

        switch (id) {

            case AMOUNT_INVALID_DIALOG:
                dialog = createInvalidAmountDialog();
                break;

            case FUNDING_ACCOUNT_DIALOG:
                dialog = createConfirmationDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Shows the deliver by date information when a date is given
     *
     * @param dialogView The dialog view displaying deliver by date information
     * @param date       The delivery by date
     */
    public void showDeliverByDate(View dialogView, String date) {
        if (TextUtils.isEmpty(date) == false) {
            LinearLayout deliverByDateRow = (LinearLayout) dialogView.findViewById(R.id.bill_pay_dialog_deliver_by_date_row);
            deliverByDateRow.setVisibility(View.VISIBLE);
            setTextById(dialogView, R.id.bill_pay_dialog_deliver_by_date_value, date);
        }
    }

    /**
     * Shows or hides the memo section
     *
     * @param dialogView The dialog view to display memo
     */
    public void showMemo(View dialogView) {
        // The dialog's memo row starts hidden. It is shown only when the payee allows a memo and
        // the user typed one, using the same payee check as updateMemoField.
        LinearLayout memoRow = (LinearLayout) dialogView.findViewById(R.id.bill_pay_dialog_memo_row);
        memoRow.setVisibility(View.GONE);

        String memoValue = memoEntry.getText().toString();
        if ((payeeItem != null) && (payeeItem.hasDeliveryMethodOrLeadDays())) {
            if (TextUtils.isEmpty(memoValue) == false) {
                memoRow.setVisibility(View.VISIBLE);
                setTextById(dialogView, R.id.bill_pay_dialog_memo_text, memoValue);
            }
        }
    }

    /**
     * Takes a snapshot of the current payee, account and date millis. For example, with no date
     * picked, businessDateMillis is 0 and that value goes to BusinessDateUtils unchanged.
     */
    public final void initBillDetails() {

        payeeItem = new PayeeViewModel(payee);
        fundingAccountItem = new FundingAccountViewModel(fundingAccount);
        BusinessDate businessDate = BusinessDateUtils.getBusinessDate(businessDateMillis);
        businessDateItem = new BusinessDateViewModel(businessDate);
    }

    public void setTextById(View parent, int id, String value) {
        TextView view = (TextView) parent.findViewById(id);
        view.setText(value);
    }

    @Override
    public void onMessage(Message message) {

        // arg2 selects the stored error container and arg1 carries the network status code.
        // Together they produce an ErrorStatus.
        ErrorDataContainer errorData = SessionState.getInstance().getErrorContainer(message.arg2);
        ErrorStatus errorStatus = ErrorStatusFactory.getFactory(ErrorHandler.class)
                .createStatus(NetworkEventListener.Status.fromCode(message.arg1), errorData);

        // A session timeout goes to the timeout handler. Every other action is shown as an error
        // dialog on the activity's fragment manager.
        if (ErrorStatus.Action.SESSION_TIMEOUT == errorStatus.getAction()) {
            onSessionTimeout(2);
        } else {
            ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(errorStatus, null);
            dialog.show(this.getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    /**
     * The select and show methods write to these views, so this must run before any of them. The
     * amount filter is bounded by "0" and the configured maximum.
     */
    public void bindViews(View rootView) {

        this.memoRow = rootView.findViewById(R.id.bill_pay_memo_row);
        this.memoEntry = (EditText) rootView.findViewById(R.id.bill_pay_memo_entry);
        this.payeeNameView = (TextView) rootView.findViewById(R.id.bill_pay_to_payee_name);
        this.amountControl = (MoneyControl) rootView.findViewById(R.id.bill_pay_amount_entry);
        this.fromAccountNameView = (TextView) rootView.findViewById(R.id.bill_pay_from_account_name);
        this.payeeAccountNumberView = (TextView) rootView.findViewById(R.id.bill_pay_payee_to_account_number);
        this.fromAccountNumberView = (TextView) rootView.findViewById(R.id.bill_pay_from_account_number);
        TextView dateLabelView = (TextView) rootView.findViewById(R.id.bill_pay_date_label);
        this.dateValueView = (TextView) rootView.findViewById(R.id.bill_pay_date_value);
        this.dateInfoView = (TextView) rootView.findViewById(R.id.bill_pay_date_information);
        this.eBillIcon = (ImageView) rootView.findViewById(R.id.image_icon);

        amountControl.setMinMaxFilter("0", getMaximumAmount());
        dateLabelView.setText(getDateLabel());

        this.payeeRow = rootView.findViewById(R.id.bill_pay_to_row);
        this.amountRow = rootView.findViewById(R.id.bill_pay_amount_row);
        this.fromRow = rootView.findViewById(R.id.bill_pay_from_row);
        this.dateRow = rootView.findViewById(R.id.bill_pay_date_row);
        bannerLayout = (BannerLayout) rootView.findViewById(R.id.banner);
        bannerLayout.setBannerActionLabel(Utils.getResourceString(R.string.bill_pay_unpaid_bills_action));

        this.amountRow.setOnClickListener(amountClickListener);
        this.payeeRow.setOnClickListener(payeeClickListener);
        this.fromRow.setOnClickListener(accountClickListener);
        this.dateRow.setOnClickListener(createDateClickListener());
    }

    /**
     * Passes when date entry is not required by config, or when a date has been shown in
     * dateValueView.
     */
    public final boolean isDateValid() {
        return (!AppConfig.isDateEntryRequired() || (!TextUtils.isEmpty(dateValueView.getText())));
    }

    /**
     * Checks run in a fixed order: payee, account, amount entered, minimum amount, then date. Only
     * the first failure is acted on, by opening that row's picker or dialog. For example, an
     * amount of "0.50" with a minimum of "1" gives 0.5 < 1.0 and shows the invalid amount dialog.
     */
    public boolean validateForm() {
        boolean valid = true;
        if (this.payee == null) {
            payeeRow.performClick();
            valid = false;
        } else if (this.fundingAccount == null) {
            fromRow.performClick();
            valid = false;
        } else if (!amountEntered) {
            amountRow.performClick();
            valid = false;
        } else {
            float minAmount = Utils.parseFloatSafe(getMinimumAmount());
            float billAmount = Utils.parseFloatSafe(amountControl.getAmountString());
            if (billAmount < minAmount) {
                showDialog(AMOUNT_INVALID_DIALOG);
                valid = false;
            } else if (!isDateValid()) {
                dateRow.performClick();
                valid = false;
            }
        }
        return valid;
    }

    public void schedulePayment(final String fundingAccountId,
                                final String payeeId,
                                final String paymentAmount,
                                final Date paymentDate,
                                final String memo,
                                final String eBillId) {

        // An empty memo or eBill id is sent as null rather than as an empty string.
        String isoDate = DateTimeUtils.formatIsoDate(paymentDate);

        SchedulePaymentInfoObj schedulePaymentInfoObj = new SchedulePaymentInfoObj(
                fundingAccountId,
                payeeId,
                paymentAmount,
                isoDate,
                !TextUtils.isEmpty(memo) ? memo : null,
                !TextUtils.isEmpty(eBillId) ? eBillId : null
        );

        this.startLoadingRequest(schedulePaymentInfoObj);
    }


    /**
     * The eBill id is sent only when this is an eBill payment and an eBill is set. Otherwise "" is
     * passed, and schedulePayment turns it into null. The payee, account and date come from the
     * view models set by initBillDetails.
     */
    public void submitPayment() {

        final String paymentAmount = amountControl.getAmountString();

        String eBillId = "";

        if ((eBillPayment) && (eBill != null)) {
            eBillId = eBill.getBillId();
        }

        this.schedulePayment(
                fundingAccountItem.getFundingAccountId(),
                payeeItem.getPayeeId(),
                paymentAmount,
                businessDateItem.getDate(),
                memoEntry.getText().toString(),
                eBillId
        );
    }

    /**
     * An empty value is ignored and leaves amountEntered unchanged. A non-empty value reveals the
     * control if it is hidden.
     */
    public void setAmount(String money) {
        if (!TextUtils.isEmpty(money)) {
            if (amountControl.getVisibility() != View.VISIBLE) {
                amountControl.setVisibility(View.VISIBLE);
            }
            amountEntered = true;
            amountControl.setAmount(money);
        }
    }

    /**
     * The old date text and info line are cleared first, so a date without info text leaves the
     * info line hidden.
     */
    public void showBusinessDate(BusinessDate businessDate) {

        clearDateFields();
        this.dateSelected = true;
        BusinessDateViewModel businessDateViewModel = new BusinessDateViewModel(businessDate);
        dateValueView.setText(businessDateViewModel.getDisplayDate());
        dateInfoView.setVisibility(View.GONE);
        String info = businessDateViewModel.getInfoText();

        if (!TextUtils.isEmpty(info)) {
            dateInfoView.setText(info);
            dateInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With one funding account or none, the row is disabled and its texts are drawn at half
     * opacity, because the choice cannot change. A null account changes nothing.
     */
    public void selectFundingAccount(FundingAccount fundingAccount) {

        if (fundingAccount != null) {
            this.fundingAccount = fundingAccount;
            FundingAccountViewModel fundingAccountVM = new FundingAccountViewModel(this.fundingAccount);
            this.fromAccountNameView.setText(fundingAccountVM.getName());
            this.fromAccountNumberView.setText(fundingAccountVM.getNumber());

            // A single funding account cannot be changed, so the row is disabled and dimmed
            if (1 >= fundingAccounts.size()) {
                fromRow.setEnabled(false);
                dimTextView(this.fromAccountNameView);
                dimTextView(this.fromAccountNumberView);
                TextView fromAccountLabel = (TextView) requireView().findViewById(R.id.bill_pay_from_label);
                fromAccountLabel.setText(Utils.getResourceString(R.string.bill_pay_from));
                dimTextView(fromAccountLabel);
            }

            String fromAccountMsg = Utils.getResourceString(R.string.bill_pay_from) + fundingAccountVM.getName();
            announceText(fromAccountNameView, fromAccountMsg);
        }
    }

    /**
     * Sets the eBill icon from the payee's status, reveals the date row, and resets the memo field
     * for the new payee. A null payee changes nothing.
     */
    public void selectPayee(Payee payee) {

        if (payee != null) {
            this.payee = payee;
            this.payeeItem = new PayeeViewModel(this.payee);
            payeeNameView.setText(this.payeeItem.getName());
            payeeAccountNumberView.setText(this.payeeItem.getNumber());

            if (this.payeeItem.isEbillActive()) {
                this.setEBillIcon(eBillIcon, R.drawable.ebill, Utils.getResourceString(R.string.bill_pay_payee_options_e_bill));
            } else {
                eBillIcon.setVisibility(View.GONE);
            }

            dateRow.setVisibility(View.VISIBLE);

            updateMemoField();

            String toPayeeMsg = Utils.getResourceString(R.string.bill_pay_to) + this.payeeItem.getName();
            announceText(fromAccountNameView, toPayeeMsg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        super.hideLoading();
        // Starting at 0 means no picker is treated as pending until createPickerView or restore
        // sets a type.
        this.bottomSheetType = 0;

        // Payees and funding accounts must be loaded before restoreFormState looks up saved ids.
        loadFundingAccountsIfNeeded();
        loadPayees();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = createInflater(inflater);
        this.rootView = inflater.inflate(R.layout.bill_pay_layout, container, false);
        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The amount string is always saved, but restore applies it only when amountEntered is
        // true. The payee and account ids are saved only when those choices exist.
        outState.putBoolean(BILL_PAYMENT_DATE_SELECTED, dateSelected);
        outState.putBoolean(BILL_PAYMENT_AMOUNT_ENTERED, amountEntered);
        outState.putString(BILL_PAYMENT_AMOUNT, amountControl.getAmountString());
        outState.putLong(BILL_PAYMENT_BUSINESS_DATE, this.businessDateMillis);
        outState.putBoolean(BILL_PAYMENT_IS_EBILL, eBillPayment);

        if (this.payee != null) {
            outState.putString(BILL_PAYMENT_PAYEE_ID, this.payee.getPayeeId());
        }

        if (this.fundingAccount != null) {
            outState.putString(BILL_PAYMENT_FUNDING_ACCOUNT_ID, this.fundingAccount.getFundingAccId());
        }

        // The picker type is saved only while the sheet is visible, so a closed sheet does not
        // reappear after restore.
        if ((bottomSheet != null) && (bottomSheet.isShowing())) {
            outState.putInt(BILL_PAYMENT_BOTTOM_SHEET_TYPE, bottomSheetType);
        }
    }

    /**
     * Passing null makes the lookup fall back to getDefaultFundingAccount.
     */
    public void selectDefaultFundingAccount() {
        FundingAccount fa = findFundingAccountById(null);
        selectFundingAccount(fa);
    }

    public void clearDateFields() {
        dateValueView.setText("");
        dateInfoView.setText("");
        dateInfoView.setVisibility(View.GONE);
    }

    /**
     * Clears the payee, hides the amount, date and memo, and reselects the default funding account
     * rather than leaving the account empty.
     */
    public void resetForm() {
        this.payee = null;
        selectDefaultFundingAccount();
        this.payeeNameView.setText("");
        this.payeeAccountNumberView.setText("");
        this.eBillIcon.setVisibility(View.GONE);

        this.amountControl.setVisibility(View.GONE);
        this.dateRow.setVisibility(View.GONE);
        this.dateValueView.setText("");

        this.memoRow.setVisibility(View.GONE);
        this.memoEntry.setText("");

        eBillPayment = false;
    }

    public void refreshDate() {
        if (this.dateSelected) {
            showBusinessDate(BusinessDateUtils.getBusinessDate(this.businessDateMillis));
        }
    }

    /**
     * Missing keys restore as empty ids, false flags and 0 values, so an empty Bundle selects only
     * the default account. The payee and funding account lists must already be loaded for the
     * saved ids to resolve.
     */
    public void restoreFormState(Bundle savedInstanceState) {

        String amount = savedInstanceState.getString(BILL_PAYMENT_AMOUNT, "");
        String payeeId = savedInstanceState.getString(BILL_PAYMENT_PAYEE_ID, "");
        String fundingAccountId = savedInstanceState.getString(BILL_PAYMENT_FUNDING_ACCOUNT_ID, "");
        this.dateSelected = savedInstanceState.getBoolean(BILL_PAYMENT_DATE_SELECTED, false);
        boolean amountEntered = savedInstanceState.getBoolean(BILL_PAYMENT_AMOUNT_ENTERED, false);
        this.eBillPayment = savedInstanceState.getBoolean(BILL_PAYMENT_IS_EBILL, false);
        this.businessDateMillis = savedInstanceState.getLong(BILL_PAYMENT_BUSINESS_DATE, 0L);
        this.bottomSheetType = savedInstanceState.getInt(BILL_PAYMENT_BOTTOM_SHEET_TYPE);

        Payee payee = findPayeeById(payeeId);
        selectPayee(payee);

        FundingAccount account = findFundingAccountById(fundingAccountId);
        selectFundingAccount(account);

        if (amountEntered) {
            setAmount(amount);
        }

        showPendingBottomSheet();

        // A date picker that was showing before recreation gets a new listener, so its changes
        // update this fragment's businessDateMillis.
        BillPayDatePickerDialog datePickerDialog = (BillPayDatePickerDialog) this.getFragmentManager().findFragmentByTag(BillPayDatePickerDialog.class.getSimpleName());
        if (datePickerDialog != null) {
            datePickerDialog.setDateChangedListener(createDateChangedListener());
        }
    }

    /**
     * An empty id sends no request.
     */
    public void loadPayeeInfo(String payeeId) {
        if (!TextUtils.isEmpty(payeeId)) {
            BillPayPayeeInfoObj businessDateInfoObj = new BillPayPayeeInfoObj(
                    1083,
                    2,
                    payeeId);

            startLoadingRequest(businessDateInfoObj);
        }
    }

    public void dimTextView(final TextView textView) {
        int color = textView.getCurrentTextColor();
        // Keeps the current red, green and blue values and sets alpha to 128 out of 255. The text
        // is drawn at about half opacity.
        textView.setTextColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void showPickerDialog(View contentView) {

        if (contentView != null) {

            if (bottomSheet == null) {
                bottomSheet = new ExpandedBottomSheetDialog(getActivity());
            }

            bottomSheet.setContentView(contentView);
            bottomSheet.show();
        }
    }

    public void showDatePicker() {

        // The initial date comes from businessDateMillis. The lower and upper bounds come from
        // BusinessDateUtils.getBusinessDate with -2 and -1. The dialog is tagged with its class
        // name so that restoreFormState can find it again.
        BusinessDate businessDate = BusinessDateUtils.getBusinessDate(this.businessDateMillis);
        Date date = new BusinessDateViewModel(businessDate).getDate();

        BusinessDate minBusinessDate = BusinessDateUtils.getBusinessDate(-2L);
        long minDate = new BusinessDateViewModel(minBusinessDate).getDate().getTime();

        BusinessDate maxBusinessDate = BusinessDateUtils.getBusinessDate(-1L);
        long maxDate = new BusinessDateViewModel(maxBusinessDate).getDate().getTime();

        BillPayDatePickerDialog.newInstance(minDate, maxDate, date, createDateChangedListener())
                .show(getActivity().getSupportFragmentManager(), BillPayDatePickerDialog.class.getSimpleName());
    }

    public void setEBillIcon(final ImageView eBillIcon, int resid, String description) {
        eBillIcon.setVisibility(View.VISIBLE);
        eBillIcon.setImageResource(resid);
        // The icon is tinted with the theme's error color, and the description is used by
        // accessibility services.
        eBillIcon.setColorFilter(ThemeResolver.instance.getErrorColor());
        eBillIcon.setContentDescription(description);
    }

    public View.OnClickListener payeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View bottomSheetView = createPickerView(PAYEE_DIALOG);
            showPickerDialog(bottomSheetView);
        }
    };

    public View.OnClickListener accountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View bottomSheetView = createPickerView(FUNDING_ACCOUNT_DIALOG);
            showPickerDialog(bottomSheetView);
        }
    };

    public View.OnClickListener amountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For a normal payment, the first tap reveals the control with "0.00" and marks the
            // amount as entered, then focuses it with the keyboard. For an eBill, the keyboard is
            // hidden and the eBill amount options picker opens instead.
            if (!eBillPayment) {

                if (amountControl.getVisibility() != View.VISIBLE) {
                    amountControl.setVisibility(View.VISIBLE);
                    amountEntered = true;
                    amountControl.setAmount("0.00");
                }

                amountControl.requestFocus();
                Utils.showKeyboard(amountControl);

            } else {

                Utils.hideKeyboard(amountControl.getWindowToken());
                View bottomSheetView = createPickerView(AMOUNT_INVALID_DIALOG);
                showPickerDialog(bottomSheetView);
            }
        }
    };
}

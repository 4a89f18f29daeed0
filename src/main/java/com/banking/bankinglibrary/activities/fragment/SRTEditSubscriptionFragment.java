/*
 * Runs the screen for creating or editing a scheduled recurring transfer. A non-null
 * scheduledTransfer, read from the activity intent or from saved state, puts the screen in edit
 * mode: an update button replaces the transfer button, and it is enabled only when the account,
 * amount, memo or schedule differs from the stored values. The schedule comes back from a
 * configuration activity through onActivityResult, and bindConfigData then copies its parts into
 * repeatsConfig and endConfig. After validation and a confirmation dialog, the fields are turned
 * into a Subscription of entries and actions and sent by POST, PUT or a legacy request. On success
 * the stored Subscription is picked up in onRefreshRequested, which opens the result screen or
 * returns to the caller.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.analytics.AnalyticsTracker;
import androidx.core.content.ContextCompat;
import app.events.NameHolder;
import app.model.ReadyCheck;
import app.session.SessionState;
import app.branding.theme.ThemeColors;
import app.transfer.item.IntraFiRecipientItem;
import app.transfer.item.TransferItem;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AddIntraFIRecipientActivity;
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionConfigurationActivity;
import com.banking.bankinglibrary.activities.SRTViewActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.Entry;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionAction;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.bankinglibrary.model.request.beans.SRTSubmitSubscriptionInfoObj;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.ScheduledTransferViewModel;
import com.banking.core.commands.PostScheduledTransfersCommand;
import com.banking.core.commands.PutScheduledTransfersCommand;
import com.banking.core.commands.SingleRecipientCommand;
import com.banking.core.models.request.ScheduleTransferRequestBody;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.SubscriptionsModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reuses the parent's selectors, amount and memo inputs, and is itself the callback for both the
 * PUT and POST scheduled-transfer commands.
 */
public class SRTEditSubscriptionFragment extends TransferAmountFragment
        implements
        PutScheduledTransfersCommand.PutScheduledTransfersCommandListener,
        PostScheduledTransfersCommand.PostScheduleTransfersCommandListener {
    /**
     * Last memo text read from memoInput. It is compared with the stored memo to decide whether
     * the update button is enabled, and it is saved and restored with instance state.
     */
    public String memoText = null;
    public TextView repeatFrequencyDescription;
    public TextView lifeTypeDescription;

    /**
     * Null when creating. When set, it holds the original values that every change check compares
     * against, and its id makes submitSubscription choose PUT.
     */
    public ScheduledTransferViewModel scheduledTransfer;
    public View configRow = null;
    /**
     * Also triggered from the amount field's Next/Done action while no schedule has been chosen
     * yet.
     */
    public SRTEditSubscriptionFragment.RowClickListener rowClickListener;
    /**
     * Stays null until the user picks a schedule. validateAmount opens the configuration screen
     * instead of passing while it is null, and buildSubscriptionEntries and
     * buildConfirmationDialog dereference it.
     */
    public SRTConfigurationData configData;
    public FloatingActionButton updateFab;
    /**
     * Copied from configData by bindConfigData and read by buildSubscriptionEntries, so a schedule
     * must be bound before a subscription is built.
     */
    public SRTRepeatsConfigurationData repeatsConfig;
    public SRTEndConfigurationData endConfig;
    /**
     * These three are only looked up when the modern Transfers UI is enabled; otherwise they stay
     * null.
     */
    public CardView toAccountEditMsgCard = null;
    public ImageView toAccountEditMsgIcon = null;
    public TextView toAccountEditMsgText = null;

    /**
     * The parent's startTransferFlow returning true means the dialog is not shown here.
     * onRefreshRequested shows it later for codes 1065 and 1066. A false result logs the create
     * event and shows the dialog at once.
     */
    public final View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The amount is refreshed from the input before validation, so validateAmount and the
            // later dialog both use what is on screen.
            transferAmount = getAmountText();
            if (validateAmount()) {
                if (!startTransferFlow()) {
                    AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_SRT_CREATE);
                    showConfirmationDialog();
                }
            }
        }
    };

    /**
     * Same flow as the create listener, but it logs the update event. setupTransferButton attaches
     * it to updateFab in edit mode.
     */
    public final View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            transferAmount = getAmountText();
            if (validateAmount()) {
                if (!startTransferFlow()) {
                    AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_SRT_UPDATE);
                    showConfirmationDialog();
                }
            }
        }
    };

    /**
     * Negated form of the mortgage check, used as the stream filter in getEligibleAccounts.
     */
    public static boolean isNotMortgageLoan(Account account) {
        return !TransferUtils.isMortgageLoanTransfer(account);
    }

    @Override
    public List<Account> getEligibleAccounts(int type) {
        List<Account> accountList = AccountHelper.filterTransferAccounts(getAccountListFrom(TransferAmountFragment.getAccountDetailsContainer()), type, verifySourceFunds);
        if (type == 101 && scheduledTransfer != null && TransferUtils.isMultiTransferEnabled()) {
            // Mortgage loan accounts are only offered when editing a transfer that already targets one
            if (toAccount != null && TransferUtils.isMortgageLoanTransfer(toAccount)) {
                return accountList;
            }
            return accountList.stream().filter(account -> isNotMortgageLoan(account))
                    .collect(Collectors.toList());
        }
        return accountList;
    }

    @Override
    public void onScheduledTransfersResponse(SubscriptionsModel subscriptionsResponse) {
        if (subscriptionsResponse != null) {
            int subscriptionsCount = subscriptionsResponse.getSubscriptions().size();
            Subscriptions subscriptions = TransferUtils.toSubscriptions(subscriptionsResponse.getSubscriptions());
            Subscription subscription = subscriptions.getSubscriptions().get(0);
            if (subscription != null) {
                SessionState.getInstance().putDataContainer(subscription);
            }
            notifyRequestSuccess();
        }
    }

    @Override
    public void onScheduledTransfersError(ErrorResponse errorResponse) {
        // The label passed here and in onScheduleTransfersFailure tells PUT errors apart from POST
        // errors.
        handleErrorResponse(errorResponse, "Put-Schedule Transfers Error");
    }

    @Override
    public boolean validateAmount() {
        if (super.validateAmount()) {
            if (configData == null) {
                Intent srtConfigIntent = new Intent(getHostContext(), SRTCreateSubscriptionConfigurationActivity.class);
                srtConfigIntent.putExtra("CONFIGKEY", configData);
                startActivityForResult(srtConfigIntent, 1);
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAccountSelectionChanged() {
        super.onAccountSelectionChanged();

        if (scheduledTransfer != null) {
            int expectedToIndex = findAccountIndex(scheduledTransfer.getToAccountId(), getToAccountList());
            transferButtonEnabled = toItemIndex != expectedToIndex;

            int expectedFromIndex = findAccountIndex(scheduledTransfer.getFromAccountId(), getFromAccountList());
            transferButtonEnabled = transferButtonEnabled | fromItemIndex != expectedFromIndex;

            // The amount is run through Utils.formatCurrency before comparing, so the stored
            // amount must already be in that same formatted form to count as unchanged.
            String localeAmount = Utils.formatCurrency(transferAmount);
            transferButtonEnabled = transferButtonEnabled | !localeAmount.equals(scheduledTransfer.getAmount());

            transferButtonEnabled = transferButtonEnabled | (configData != null && !configData.equals(scheduledTransfer.getConfigData()));

            // Must run after the other checks because it ORs into transferButtonEnabled rather
            // than assigning it.
            updateMemoChanged();

            setTransferButtonEnabled(transferButtonEnabled);
        }
    }

    @Override
    public void loadRecipientDetails(NameHolder nameHolder) {
        String recipientId = nameHolder.getName();
        if (Utils.isPushEnabled()) {
            executeCommand(new SingleRecipientCommand(requireContext(), recipientId, this), R.string.loading_recipient_message, 1062);

        } else {
            IntraFIRecipientInfoObj recipientReq = new IntraFIRecipientInfoObj(1062);
            recipientReq.setFIID(Utils.getResourceString(R.string.fiid));
            recipientReq.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
            recipientReq.setRecipientId(recipientId);
            startRequestIf(recipientReq, false);
        }
    }

    @Override
    public void onRefreshRequested() {
        SessionState.getInstance().getAccountIndex();

        // The value read here is compared with the codes passed to executeCommand and the request
        // objects elsewhere in this class, for example 1068 from postSubscription and
        // putSubscription.
        int requestIndex = SessionState.getInstance().getAccountIndex();

        switch (requestIndex) {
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
            // Runs after a POST or PUT success has stored the Subscription. Only status "A" leads
            // to the success screen and the container being removed; any other status leaves it in
            // SessionState and does nothing.
            case 1068:
                Subscription subscription = (Subscription) SessionState.getInstance().getDataContainer(Subscription.class.getName());
                if (subscription != null && subscription.getStatus().equals("A")) {
                    handleSaveSuccess(subscription);
                    SessionState.getInstance().removeDataContainer(Subscription.class.getName());
                }
                break;
            // Like 1065, this clears the in-progress flag and shows the confirmation dialog, but
            // it does not reload the fee.
            case 1066:
                transferInProgress = false;
                showConfirmationDialog();
                break;
        }
    }

    /**
     * Creates a new schedule. The body comes from the Subscription, and the response returns
     * through onScheduleTransfersSuccess or onScheduleTransfersFailure with code 1068.
     */
    public final void postSubscription(Subscription subscription) {
        ScheduleTransferRequestBody scheduleTransferRequestBody = subscription.getScheduleRecurringTransferObject();
        executeCommand(
                new PostScheduledTransfersCommand(requireContext(), scheduleTransferRequestBody, this),
                R.string.srt_loading_message,
                1068);
    }

    /**
     * Same as postSubscription, but it updates an existing schedule; responses arrive in
     * onScheduledTransfersResponse or onScheduledTransfersError.
     */
    public final void putSubscription(Subscription subscription) {
        ScheduleTransferRequestBody scheduleTransferRequestBody = subscription.getScheduleRecurringTransferObject();
        executeCommand(
                new PutScheduledTransfersCommand(requireContext(), scheduleTransferRequestBody, this),
                R.string.srt_loading_message,
                1068);
    }

    /**
     * Both branches use the normalized FI id, the selected account guid, type "SCHTRNSFR" and the
     * same entries and actions. Only edit mode passes scheduledTransfer's id, which is what
     * submitSubscription checks to choose PUT over POST.
     */
    public final Subscription buildSubscription() {
        String diId = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));
        String customerId = SessionState.getInstance().getSelectedAccountGuid();
        if (scheduledTransfer != null) {
            Subscription subscription = new Subscription(scheduledTransfer.getId(),
                    diId,
                    customerId,
                    "SCHTRNSFR",
                    buildSubscriptionEntries(),
                    buildSubscriptionActions());
            return subscription;
        } else {
            Subscription subscription = new Subscription(diId,
                    customerId,
                    "SCHTRNSFR",
                    buildSubscriptionEntries(),
                    buildSubscriptionActions());
            return subscription;
        }
    }

    /**
     * Linear scan with no early exit, so it returns the index of the last item whose id matches,
     * or -1 when none does. TextUtils.equals treats two nulls as equal. For example, ids [a, b, a]
     * with "a" give 2.
     */
    public final int findAccountIndex(String toBeFound, List<TransferItem> accounts) {
        int index = -1;
        for (int count = 0; count < accounts.size(); count++) {
            if (TextUtils.equals(toBeFound, accounts.get(count).getId())) {
                index = count;
            }
        }
        return index;
    }

    /**
     * Returns the first match, and only IntraFiRecipientItem entries are considered, so an account
     * with the same id is skipped. Returns -1 when nothing matches.
     */
    public final int findRecipientIndex(String toBeFound, List<TransferItem> transferItems) {
        for (int index = 0; index < transferItems.size(); index++) {
            TransferItem item = transferItems.get(index);
            if (item instanceof IntraFiRecipientItem && item.getId().equals(toBeFound)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Converts the date picker's "MMM dd, yyyy" text to "MM/dd/yyyy" for the request. A null input
     * gives null instead of parsing.
     */
    public final String formatSubscriptionDate(String dateInDatePicker) {
        return dateInDatePicker != null ?
                DateTimeUtils.formatDateWithPattern(DateTimeUtils.parseDate(dateInDatePicker, "MMM dd, yyyy"), "MM/dd/yyyy") : null;
    }

    /**
     * Builds two actions in this order: TRNSFR, which carries the transfer details, and SENDMSG,
     * which carries an EMAIL protocol entry. It reads fromAccount, and reads toRecipient or
     * toAccount depending on recipientSelected, so the matching selection must be set.
     */
    public final List<SubscriptionAction> buildSubscriptionActions() {
        List<SubscriptionAction> actions = new ArrayList<>();

        List<Entry> transferEntries = new ArrayList<>();
        Entry fromAccountEntry = new Entry("FROMACCT", fromAccount.getAcctIdentifier());
        Entry transferTypeEntry;
        // In the recipient branch the type entry goes in before RECIPIENTID; in the account branch
        // TOACCT goes in before the type entry.
        if (recipientSelected) {
            transferTypeEntry = new Entry("TRNSFRTYPE", TransferUtils.TransferType.LUCKY_TRANSFER.name());
            Entry toAccountEntry = new Entry("RECIPIENTID", toRecipient.getId());
            transferEntries.add(transferTypeEntry);
            transferEntries.add(toAccountEntry);
        } else {
            transferTypeEntry = new Entry("TRNSFRTYPE", "TRANSFER");
            Entry toAccountEntry = new Entry("TOACCT", toAccount.getAcctIdentifier());
            transferEntries.add(toAccountEntry);
            transferEntries.add(transferTypeEntry);
        }
        Entry paymentOptionEntry = new Entry("PAYMENTOPTIONTYPE", "DEFAULT");
        // transferAmount here is the value stripped of currency symbol and commas in
        // buildConfirmationDialog, which runs before Yes triggers submitSubscription.
        Entry amountEntry = new Entry("TXNAMOUNT", transferAmount);
        // For a mortgage multi-transfer that is not past due, TXNAMOUNT is the sum of regular,
        // principal and escrow. It is added as exact decimals and printed by toPlainString, so
        // "100.00", "25.50" and "10.00" become "135.50". Each string must parse as a plain number;
        // an empty or currency-formatted string makes the BigDecimal constructor throw.
        if (multiTransferForMortgage && !pastDueMode) {
            String extendedAmount = new BigDecimal(transferAmount.trim())
                    .add(new BigDecimal(principalInput.getAmountString().trim()))
                    .add(new BigDecimal(escrowInput.getAmountString().trim())).toPlainString();
            amountEntry = new Entry("TXNAMOUNT", extendedAmount);
        }
        transferEntries.add(fromAccountEntry);
        transferEntries.add(paymentOptionEntry);
        transferEntries.add(amountEntry);

        // The memo is reread from the input at build time. It is sent only when scheduled-transfer
        // memos are enabled and the text is not empty.
        memoText = memoInput.getText().toString();
        if (memoConfiguration.isScheduledTransferMemoEnabled() &&
                !TextUtils.isEmpty(memoText)) {
            Entry memoEntry = new Entry("MEMO", memoText);
            transferEntries.add(memoEntry);
        }

        // The three component amounts are sent as the raw input strings whenever this is a
        // mortgage multi-transfer, including in past-due mode.
        if (multiTransferForMortgage) {
            Entry regularMortgageAmount = new Entry("REG_PMT_AMOUNT", amountInput.getAmountString());
            Entry additionalPrincipalAmount = new Entry("ADDITONAL_PRINCIPAL_AMT", principalInput.getAmountString());
            Entry additionalEscrowAmount = new Entry("ADDITONAL_ESCROW_AMT", escrowInput.getAmountString());
            transferEntries.add(regularMortgageAmount);
            transferEntries.add(additionalPrincipalAmount);
            transferEntries.add(additionalEscrowAmount);
        }

        SubscriptionAction transferAction = new SubscriptionAction("TRNSFR", transferEntries);

        List<Entry> messageEntries = new ArrayList<>();
        Entry emailEntry = new Entry("PROTOCOL", "EMAIL");
        messageEntries.add(emailEntry);

        SubscriptionAction messageAction = new SubscriptionAction("SENDMSG", messageEntries);
        actions.add(transferAction);
        actions.add(messageAction);
        return actions;
    }

    /**
     * Requires configData, repeatsConfig and endConfig to be non-null. The final order is any day
     * entry, an optional count or end-date entry, then LIFETYPE, STARTDATE and FREQUENCY. ONETIME
     * and any other frequency not listed in the switch add no day entry.
     */
    public final List<Entry> buildSubscriptionEntries() {
        List<Entry> entries = new ArrayList<>();
        String frequencyValue = null;
        // MONTHLYTWICE is sent as its key when push is enabled and as MONTHLY otherwise. Every
        // other frequency is sent as its enum name.
        if (SubscriptionFrequencyCondition.RepeatFrequency.MONTHLYTWICE == configData.getRepeatFrequency()) {
            frequencyValue = (Utils.isPushEnabled()) ? SubscriptionFrequencyCondition.RepeatFrequency.MONTHLYTWICE.key : SubscriptionFrequencyCondition.RepeatFrequency.MONTHLY.name();
        } else {
            frequencyValue = configData.getRepeatFrequency().name();
        }
        switch (configData.getRepeatFrequency()) {
            case WEEKLY:
            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS:
                Entry dayOfWeekEntry = new Entry("DAYOFWEEK",
                        SubscriptionFrequencyCondition.DayOfWeek.dayFromString(repeatsConfig.getRepeatsOnValue()).value);
                entries.add(dayOfWeekEntry);
                break;
            case MONTHLY:
                Entry repeatOnEntry = new Entry("DAYSOFMONTH",
                        SubscriptionFrequencyCondition.stringToDayOfMonth(repeatsConfig.getRepeatsOnValue()));
                entries.add(repeatOnEntry);
                break;
            // Both days are converted separately and joined with a comma, so converted values x
            // and y become "x,y" in one DAYSOFMONTH entry.
            case MONTHLYTWICE:
                String daysOfMonth = SubscriptionFrequencyCondition.stringToDayOfMonth(repeatsConfig.getRepeatsOnValue()) +
                        "," + SubscriptionFrequencyCondition.stringToDayOfMonth(repeatsConfig.getRepeatsAndValue());
                Entry semiMonthlyOnEntry = new Entry("DAYSOFMONTH", daysOfMonth);
                entries.add(semiMonthlyOnEntry);
                break;
        }
        Entry endsOnEntry = new Entry("LIFETYPE", endConfig.getEndsConfigKey());
        // The entry is keyed by the life-type key itself. The transaction-count type carries the
        // raw value, and the end-date type carries it reformatted by formatSubscriptionDate. Any
        // other life type adds only the LIFETYPE entry below.
        if (endConfig.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.value)) {
            entries.add(new Entry(endConfig.getEndsConfigKey(), endConfig.getEndsConfigValue()));
        } else if (endConfig.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.value)) {
            entries.add(new Entry(endConfig.getEndsConfigKey(), formatSubscriptionDate(endConfig.getEndsConfigValue())));
        }

        Entry startDateEntry = new Entry("STARTDATE", formatSubscriptionDate(configData.getStartDate()));

        Entry frequencyEntry = new Entry("FREQUENCY", frequencyValue);

        entries.add(endsOnEntry);
        entries.add(startDateEntry);
        entries.add(frequencyEntry);

        return entries;
    }

    @Override
    public void onAddRecipient() {
        resetState();
        Intent addRecipientIntent = new Intent(getHostContext(), AddIntraFIRecipientActivity.class);
        getActivity().startActivityForResult(addRecipientIntent, 99);
    }

    /**
     * Create mode logs the success page, opens SRTViewActivity in SUCCESS mode, sets result 103
     * and finishes. Edit mode does not start that activity: it returns the intent, in UPDATED mode
     * with a model built from the saved Subscription, as result 105.
     */
    public final void handleSaveSuccess(Subscription subscription) {
        Intent intent = new Intent(getHostContext(), SRTViewActivity.class);
        if (scheduledTransfer == null) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SRT_TERMINAL_SUCCESS_PAGE);
            intent.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", AppConstants.SRTScreenMode.SUCCESS.toString());
            intent.putExtra("EDIT_SUBSCRIPTION_KEY", new ScheduledTransferViewModel(subscription));
            startActivity(intent);
            Intent returnIntent = new Intent();
            getActivity().setResult(103, returnIntent);
            finishActivity();
        } else {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SRT_EDIT_SUCCESS_PAGE);
            ScheduledTransferViewModel scheduledTransferViewModel = new ScheduledTransferViewModel(subscription);
            intent.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", AppConstants.SRTScreenMode.UPDATED.toString());
            intent.putExtra("EDIT_SUBSCRIPTION_KEY", scheduledTransferViewModel);
            intent.putExtra("EDIT_SUBSCRIPTION_KEY", new ScheduledTransferViewModel(subscription));
            getActivity().setResult(105, intent);
            finishActivity();
        }
    }

    @Override
    public Dialog createDialog(int id) {
        // Records the id before the parent builds the dialog.
        setDialogId(id);
        return super.createDialog(id);
    }

    /**
     * A non-null argument copies its repeat and end parts and fills the frequency label. The
     * description row is shown only when the description text is not empty. A null argument clears
     * the labels, the copies and the configData field only when multi-transfer is enabled;
     * otherwise null changes nothing.
     */
    public final void bindConfigData(SRTConfigurationData configData) {
        if (configData != null) {
            SubscriptionFrequencyCondition.RepeatFrequency frequency = configData.getRepeatFrequency();
            repeatsConfig = configData.getRepeatsConfig();
            endConfig = configData.getEndConfig();
            repeatFrequencyDescription.setText(TransferUtils.getFrequencyLabel(frequency));

            String configDescription = TransferUtils.getSrtFrequencyText(configData);
            if (!TextUtils.isEmpty(configDescription)) {
                lifeTypeDescription.setVisibility(View.VISIBLE);
                lifeTypeDescription.setText(configDescription);
            } else {
                lifeTypeDescription.setVisibility(View.GONE);
            }
        } else if (TransferUtils.isMultiTransferEnabled()) {
            lifeTypeDescription.setVisibility(View.GONE);
            repeatFrequencyDescription.setText("");
            repeatsConfig = null;
            endConfig = null;
            // The parameter shadows the field, so this. is needed to clear the stored schedule
            // itself.
            this.configData = null;
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyEvent(keyCode, event);
        }
    }

    /**
     * ORs into the current flag rather than assigning it. An empty or null memo counts as changed
     * only if the original memo is not empty; otherwise the texts are compared exactly.
     * Dereferences scheduledTransfer, so it is only called in edit mode.
     */
    public final void updateMemoChanged() {
        if (TextUtils.isEmpty(memoText)) {
            transferButtonEnabled |= !TextUtils.isEmpty(scheduledTransfer.getMemoText());
        } else {
            transferButtonEnabled |= !memoText.equals(scheduledTransfer.getMemoText());
        }
    }

    /**
     * With push enabled, a non-empty id means PUT and anything else means POST, both tagged 1068.
     * Without push, the Subscription goes through the legacy SRTSubmitSubscriptionInfoObj request.
     */
    public final void submitSubscription() {
        Subscription subscription = buildSubscription();
        if (Utils.isPushEnabled()) {
            if (subscription.getId() != null && subscription.getId().length() != 0) {
                putSubscription(subscription);
            } else {
                postSubscription(subscription);
            }
        } else {
            SRTSubmitSubscriptionInfoObj subscriptionInfoReq = new SRTSubmitSubscriptionInfoObj();
            subscriptionInfoReq.setSubscription(subscription);
            startLoadingRequest(subscriptionInfoReq);
        }
    }

    @Override
    public void addIntraFIRecipients(List<TransferItem> allRecipients) {
        super.addIntraFIRecipients(allRecipients);
    }

    /**
     * onViewCreated calls this before super.onViewCreated, so updateFab is assigned before
     * setTransferButtonEnabled, hideTransferButton or setupTransferButton dereference it in edit
     * mode.
     */
    public final void setupUpdateFab() {
        updateFab = (FloatingActionButton) findView(R.id.update_transfer_fab);
        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            updateFab.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
        } else {
            updateFab.setBackgroundTintList(ColorConfig.createButtonColorStates(ThemeColors.getPrimaryColor()));
            updateFab.setFilterTouchesWhenObscured(false);
        }
    }

    @Override
    public void onMessage(Message msg) {
        transferInProgress = false;

        ErrorDataContainer errContainer = SessionState.getInstance().getErrorContainer(msg.arg2);
        int contentCode = SessionState.getInstance().getAccountIndex();
        switch (contentCode) {
            case 1062:
                super.onMessage(msg);
                return;
            case 1068:
                if (errContainer != null && !isUnauthorizedError(errContainer) && errContainer.getErrorType().equalsIgnoreCase("APP_ERROR")) {
                    String errMsg = errContainer.getErrorMessage();
                    if (!TextUtils.isEmpty(errMsg)) {
                        handleError(errMsg, R.string.Dialog_Error_Msg_Title);
                        return;
                    }
                } else if (errContainer != null && errContainer.getErrorCode().equalsIgnoreCase(Utils.getResourceString(R.string.USER_ERROR_28013)) &&
                        errContainer.getErrorType().equalsIgnoreCase("USER_ERROR")) {
                    String errMsg = Utils.getResourceString(R.string.srt_invalid_end_date_message);
                    if (!TextUtils.isEmpty(errMsg)) {
                        setErrorDetails(errMsg, R.string.AlertTitle_Sorry, R.string.AlertButton_OK, -1);
                        return;
                    }
                }
                break;
        }
        super.onMessage(msg);
    }

    @Override
    public void setOverpaymentRowVisible(boolean visibility) {
        transferTypeRow.setVisibility(View.GONE);
        overpaymentRowShown = false;
    }

    /**
     * AlertDialog only creates its buttons once shown, so the recoloring has to come after show().
     * The null checks cover a missing button.
     */
    public void showConfirmationDialog() {
        AlertDialog dialog = (AlertDialog) buildConfirmationDialog();
        dialog.show();
        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            android.widget.TextView positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(brandingTheme.getButtonMainColor());
            }
            android.widget.TextView negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setTextColor(brandingTheme.getButtonMainColor());
            }
        }
    }


    @Override
    public void setTransferButtonEnabled(boolean enabled) {
        if (scheduledTransfer != null) {
            updateFab.setEnabled(enabled);
            transferButtonEnabled = enabled;
        } else {
            super.setTransferButtonEnabled(enabled);
        }
    }

    public final void putSubscriptionPlaceholderGuard() {
    }

    @Override
    public void hideTransferButton() {
        if (scheduledTransfer != null) {
            updateFab.setVisibility(View.GONE);
            transferButtonEnabled = false;
        } else {
            super.hideTransferButton();
        }
    }

    @Override
    public boolean startTransferFlow() {
        if (TransferUtils.isFeeVerificationRequired()) {
            return super.startTransferFlow();
        }
        return false;
    }

    @Override
    public void initState(Bundle savedState) {
        if (scheduledTransfer != null && savedState == null) {
            if (scheduledTransfer.getRecipientId() != null) {
                toItemIndex = findRecipientIndex(scheduledTransfer.getRecipientId(), getToAccountList());
            } else {
                // With multi-transfer enabled, toAccount is resolved by identifier here because
                // getEligibleAccounts and onViewCreated check it for the mortgage rules before any
                // selection happens.
                if (TransferUtils.isMultiTransferEnabled()) {
                    List<Account> accountsList = getAccountListFrom(TransferAmountFragment.getAccountDetailsContainer());
                    for (Account account : accountsList) {
                        if (account.getAcctIdentifier().equals(scheduledTransfer.getToAccountId())) {
                            toAccount = account;
                            break;
                        }
                    }
                }
                toItemIndex = findAccountIndex(scheduledTransfer.getToAccountId(), getToAccountList());
            }
            fromItemIndex = findAccountIndex(scheduledTransfer.getFromAccountId(), getFromAccountList());
            // An index of -1 from either lookup leaves that side unselected.
            toAccountSelected = -1 != toItemIndex;
            fromAccountSelected = -1 != fromItemIndex;
            // Any failure while formatting the stored amount leaves an empty amount, so
            // amountEntered becomes false instead of the screen failing.
            try {
                transferAmount = AmountFormatter.formatAmount(scheduledTransfer.getAmount());
            } catch (Throwable ignored) {
                transferAmount = "";
            }
            amountEntered = !TextUtils.isEmpty(transferAmount);
            memoText = scheduledTransfer.getMemoText();
            transferButtonEnabled = false;
            transferFee = null;

            // Principal and escrow are set only when present. The formatted text must parse as a
            // plain double, or parseDouble throws.
            if (!TextUtils.isEmpty(scheduledTransfer.getPrincipal())) {
                enteredAdditionalPrincipal = Double.parseDouble(AmountFormatter.formatAmount(scheduledTransfer.getPrincipal()));
            }
            if (!TextUtils.isEmpty(scheduledTransfer.getEscrow())) {
                enteredAdditionalEscrow = Double.parseDouble(AmountFormatter.formatAmount(scheduledTransfer.getEscrow()));
            }
            resetState();
            loadVerifySourceFunds();
        } else {
            super.initState(savedState);
            if (savedState != null) {
                memoText = savedState.getString("SAVE_MEMO_TEXT_KEY");
            }
        }
        // Entered loan amounts can only be restored from saved state
        if (multiTransferForMortgage && savedState != null) {
            enteredAdditionalPrincipal = savedState.getDouble("ENTERED_ADDITIONAL_PRINCIPAL_AMOUNT");
            enteredAdditionalEscrow = savedState.getDouble("ENTERED_ADDITIONAL_ESCROW_AMOUNT");
        }
    }

    @Override
    public void setMemoText(String aMemoText) {
        super.setMemoText(aMemoText);
        if (memoInput != null) {
            SRTEditSubscriptionFragment.MemoInputListener al = new SRTEditSubscriptionFragment.MemoInputListener(this);
            memoInput.setOnEditorActionListener(al);
            memoInput.setOnFocusChangeListener(al);
            memoInput.setKeyBoardDismissListener(al);
            memoInput.addTextChangedListener(al);
            onAccountSelectionChanged();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (reqCode == 1) {
            if (resCode == Activity.RESULT_OK) {
                configData = data.getParcelableExtra("CONFIGKEY");
                onAccountSelectionChanged();
                bindConfigData(configData);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scheduledTransfer != null) {
            outState.putParcelable("SAVE_SUBSCRIPTION_KEY", scheduledTransfer);
        }
        outState.putParcelable("SAVE_CONFIG_DATA_KEY", configData);
        outState.putString("SAVE_MEMO_TEXT_KEY", memoText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            scheduledTransfer = savedInstanceState.getParcelable("SAVE_SUBSCRIPTION_KEY");
            configData = savedInstanceState.getParcelable("SAVE_CONFIG_DATA_KEY");
        } else {
            Intent intent = getActivityIntent();
            if (intent.hasExtra("EDIT_SUBSCRIPTION_KEY")) {
                scheduledTransfer = intent.getParcelableExtra("EDIT_SUBSCRIPTION_KEY");
                if (scheduledTransfer != null) {
                    configData = scheduledTransfer.getConfigData();
                }
            }
        }

        repeatFrequencyDescription = (TextView) findView(R.id.tr_srt_config_repeat_frequency_description);
        lifeTypeDescription = (TextView) findView(R.id.tr_srt_config_life_type_description);

        setupUpdateFab();

        super.onViewCreated(view, savedInstanceState);

        // The same listener handles both clicks and touches; its onTouch turns ACTION_UP into a
        // click.
        rowClickListener = new SRTEditSubscriptionFragment.RowClickListener();
        configRow = findView(R.id.tr_srt_config_row);
        configRow.setFocusable(true);
        configRow.setVisibility(View.VISIBLE);
        configRow.setOnClickListener(rowClickListener);
        configRow.setOnTouchListener(rowClickListener);

        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            styleLabelText((TextView) findView(R.id.tr_srt_config_label));
            styleValueText(repeatFrequencyDescription);
            styleLabelText(lifeTypeDescription);
            toAccountEditMsgCard = (CardView) findView(R.id.tr_to_account_edit_srt_msg);
            toAccountEditMsgIcon = (ImageView) findView(R.id.to_account_edit_srt_msg_icon);
            toAccountEditMsgText = (TextView) findView(R.id.to_account_edit_srt_msg_txt);
            styleLabelText(toAccountEditMsgText);
            toAccountEditMsgIcon.setColorFilter(brandingTheme.getInfoPalette().getMain());
            toAccountEditMsgText.setTextColor(brandingTheme.getInfoPalette().getSubtleContrast());
            toAccountEditMsgCard.setCardBackgroundColor(brandingTheme.getInfoPalette().getSubtle());
            // When editing with multi-transfer, a mortgage destination is locked: its row looks
            // disabled and its click handlers are removed. A non-mortgage destination only gets a
            // different message. In both cases the message card is shown.
            if (scheduledTransfer != null && TransferUtils.isMultiTransferEnabled()) {
                if (TransferUtils.isMortgageLoanTransfer(toAccount)) {
                    toRow.setBackground(Utils.getDrawableById(R.drawable.modern_ui_disabled_input_field_state));
                    toRow.setOnClickListener(null);
                    toLayout.setOnClickListener(null);
                    toAccountEditMsgText.setText(Utils.getResourceString(R.string.Transfer_multi_scheduled_payment_edit_to_mortgage_account_message));
                } else {
                    toAccountEditMsgText.setText(Utils.getResourceString(R.string.Transfer_multi_scheduled_payment_edit_to_non_mortgage_account_message));
                }
                toAccountEditMsgCard.setVisibility(View.VISIBLE);
            }
        }

        // One amount listener handles editor actions, focus, keyboard dismissal and text changes.
        SRTEditSubscriptionFragment.AmountInputListener al = new SRTEditSubscriptionFragment.AmountInputListener(this);
        amountInput.setOnEditorActionListener(al);
        amountInput.setOnFocusChangeListener(al);
        amountInput.setKeyBoardDismissListener(al);
        amountInput.addTextChangedListener(al);

        // With memos enabled in edit mode, setMemoText fills the stored memo and attaches the memo
        // listener.
        if (memoConfiguration.isScheduledTransferMemoEnabled()) {
            memoRow.setVisibility(View.VISIBLE);
            if (scheduledTransfer != null) {
                setMemoText(memoText);
            }
        } else {
            memoRow.setVisibility(View.GONE);
        }

        // Shows the restored or incoming schedule. A null configData here clears the labels only
        // when multi-transfer is enabled.
        bindConfigData(configData);
        if (scheduledTransfer == null) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SRT_CREATE_PAGE);
        } else {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SRT_EDIT_PAGE);
        }
    }

    @SuppressLint("InflateParams")
    public final Dialog buildConfirmationDialog() {
        View layout;
        final Context context = PlatformUtils.asContext(getActivity());
        int iconId = PlatformUtils.getAlertIconResId();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        int layoutId = modernUiEnabled ? R.layout.transfer_dialog_modern_ui : R.layout.transfer_dialog;
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(layoutId, null);

        if (modernUiEnabled) {
            styleConfirmationLabels(layout);
            populateConfirmation(layout);
        } else {
            ((android.widget.TextView) layout.findViewById(R.id.Txt_DialogFrom)).setText(TransferUtils.getAccountDisplayName(fromAccount));
            ((android.widget.TextView) layout.findViewById(R.id.txt_fromAccNumber)).setText(fromAccount.getDisplayAccNumber());
            if (toAccount != null) {
                android.widget.TextView toAccNum = ((android.widget.TextView) layout.findViewById(R.id.txt_toAccNumber));
                toAccNum.setVisibility(View.VISIBLE);
                toAccNum.setText(toAccount.getDisplayAccNumber());
                ((android.widget.TextView) layout.findViewById(R.id.Txt_DialogTo)).setText(TransferUtils.getAccountDisplayName(toAccount));
            } else if (toRecipient != null) {
                ((android.widget.TextView) layout.findViewById(R.id.txt_toAccNumber)).setVisibility(View.VISIBLE);
                ((android.widget.TextView) layout.findViewById(R.id.Txt_DialogTo)).setText(toRecipient.getNickName());
            }
        }

        // The amount is normalized here and reused by buildSubscriptionActions on submit. If the
        // symbol is $, "$1,234.50" becomes "1234.50", and it is reformatted only for display.
        transferAmount = getAmountText().replace(Utils.getCurrencySymbol(), "").replace(",", "").trim();
        ((android.widget.TextView) layout.findViewById(R.id.Txt_DialogAmount)).setText(Utils.formatCurrency(transferAmount));

        layout.findViewById(R.id.srt_repeats_row).setVisibility(View.VISIBLE);
        android.widget.TextView repeatFrequencyValue = (android.widget.TextView) layout.findViewById(R.id.srt_frequency_value);
        repeatFrequencyValue.setText(TransferUtils.getFrequencyLabel(configData.getRepeatFrequency()));

        String configDescription = TransferUtils.getSrtFrequencyText(configData);
        android.widget.TextView lifeTypeValue = (android.widget.TextView) layout.findViewById(R.id.srt_life_type_value);
        if (!TextUtils.isEmpty(configDescription)) {
            lifeTypeValue.setVisibility(View.VISIBLE);
            lifeTypeValue.setText(configDescription);
        } else {
            lifeTypeValue.setVisibility(View.GONE);
        }

        populateLoanConfirmation(layout);
        populateFeeRow(layout, context);
        populateConfirmationMessage(layout);
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setPositiveButton(Utils.getResourceString(R.string.AlertButton_Yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBack();
                submitSubscription();
            }
        })
                .setNegativeButton(Utils.getResourceString(R.string.AlertButton_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onBack();
                    }
                });
        // The title depends only on whether a stored transfer is being edited.
        if (scheduledTransfer == null) {
            builder.setTitle(Utils.getResourceString(R.string.schedule_transfer_confirmation_dialog_title));
        } else {
            builder.setTitle(Utils.getResourceString(R.string.schedule_transfer_update_dialog_title));
        }
        if (!modernUiEnabled) {
            builder.setIcon(Utils.getTabletDrawable(iconId));
        }

        return builder.create();
    }

    @Override
    public void setupTransferButton() {
        if (scheduledTransfer == null) {
            transferButton.setText(Utils.getResourceString(R.string.srt_button_label));
            transferButton.setEnabled(transferButtonEnabled);
            if (Utils.isModernUiFeatureEnabled("Transfers")) {
                styleTransferButton();
            }
            transferButton.setOnClickListener(createClickListener);
        } else {
            transferButton.setVisibility(View.GONE);
            setTransferButtonEnabled(transferButtonEnabled);
            updateFab.setVisibility(View.VISIBLE);
            updateFab.setOnClickListener(updateClickListener);
            if (Utils.isModernUiFeatureEnabled("Transfers")) {
                updateFab.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
            } else {
                updateFab.setBackgroundTintList(ColorConfig.createButtonColorStates(ThemeColors.getPrimaryColor()));
            }
        }
    }

    @Override
    public void onScheduleTransfersSuccess(SubscriptionsModel subscriptionsResponse) {
        if (subscriptionsResponse != null) {
            int subscriptionsCount = subscriptionsResponse.getSubscriptions().size();
            Subscriptions subscriptions = TransferUtils.toSubscriptions(subscriptionsResponse.getSubscriptions());
            Subscription subscription = subscriptions.getSubscriptions().get(0);
            if (subscription != null) {
                SessionState.getInstance().putDataContainer(subscription);
            }
            notifyRequestSuccess();
        }
    }

    @Override
    public void onScheduleTransfersFailure(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "Post-Schedule Transfers Error");
    }

    @Override
    public void setupLoanFields() {
        resetLoanFields();
        setTransferButtonEnabled(true);
        amountRow.setVisibility(View.VISIBLE);
        memoRow.setVisibility(memoConfiguration.isScheduledTransferMemoEnabled() ? View.VISIBLE : View.GONE);
        configRow.setVisibility(View.VISIBLE);

        String configDescription = configData != null ? TransferUtils.getSrtFrequencyText(configData) : null;
        if (!TextUtils.isEmpty(configDescription)) {
            lifeTypeDescription.setVisibility(View.VISIBLE);
        }
        if (multiTransferForMortgage) {
            if (configData != null && (configData.getRepeatFrequency() != SubscriptionFrequencyCondition.RepeatFrequency.MONTHLY
                    && configData.getRepeatFrequency() != SubscriptionFrequencyCondition.RepeatFrequency.ONETIME)) {
                bindConfigData(null);
            }
            toAccountMsgCard.setVisibility(View.VISIBLE);
            // Past due: the error message is shown, the amount, schedule, memo and context rows
            // are hidden, and the button is disabled.
            if (TransferUtils.isDueDatePassed(toAccount)) {
                toAccountMsgIcon.setImageDrawable(Utils.getDrawableById(R.drawable.error_info_icon));
                toAccountMsgIcon.setColorFilter(brandingTheme.getErrorPalette().getMain());
                toAccountMsgText.setText(TransferUtils.getScheduledPastDueMessage());
                toAccountMsgText.setContentDescription(TransferUtils.getScheduledPastDueMessage());
                toAccountMsgText.setTextColor(brandingTheme.getErrorPalette().getSubtleContrast());
                toAccountMsgCard.setCardBackgroundColor(brandingTheme.getErrorPalette().getSubtle());
                setTransferButtonEnabled(false);
                amountRow.setVisibility(View.GONE);
                configRow.setVisibility(View.GONE);
                memoRow.setVisibility(View.GONE);
                contextMsgRow.setVisibility(View.GONE);
                lifeTypeDescription.setVisibility(View.GONE);
            } else {
                // Current loan: the amount is marked entered and locked to the account's next
                // payment, with "0.00" when that is empty, and the loan fields are shown.
                amountEntered = true;
                amountInput.setEnabled(false);
                toAccountMsgIcon.setImageDrawable(Utils.getDrawableById(R.drawable.icon_info_svg));
                toAccountMsgIcon.setColorFilter(brandingTheme.getInfoPalette().getMain());
                toAccountMsgText.setText(TransferUtils.getScheduledCurrentMessage());
                toAccountMsgText.setContentDescription(TransferUtils.getScheduledCurrentMessage());
                toAccountMsgText.setTextColor(brandingTheme.getInfoPalette().getSubtleContrast());
                toAccountMsgCard.setCardBackgroundColor(brandingTheme.getInfoPalette().getSubtle());
                loanCurrentFields.setVisibility(View.VISIBLE);
                amountInput.setAmount(TextUtils.isEmpty(toAccount.getNextPayment()) ? "0.00" : toAccount.getNextPayment());
            }
            amountRow.setBackground(Utils.getDrawableById(R.drawable.modern_ui_disabled_input_field_state));
        } else {
            amountRow.setBackground(Utils.getDrawableById(R.drawable.ensenta_modern_ui_check_deposit_rows_background));
        }
    }

    /**
     * Reads the fragment through a weak reference. Every callback skips the fragment work once the
     * reference is cleared.
     */
    public class AmountInputListener
            implements android.widget.TextView.OnEditorActionListener, ReadyCheck, View.OnFocusChangeListener, TextWatcher {
        public WeakReference<SRTEditSubscriptionFragment> fragmentRef;

        public AmountInputListener(SRTEditSubscriptionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                    SRTEditSubscriptionFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        if (fragment.configData == null) {
                            fragment.rowClickListener.onClick(v);
                        }
                        fragment.transferAmount = fragment.getAmountText();
                        fragment.onAccountSelectionChanged();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (Utils.isModernUiFeatureEnabled("Transfers")) {
                android.widget.TextView label = (android.widget.TextView) findView(R.id.tr_amount_label);
                int focusColor = ContextCompat.getColor(
                        getHostContext(), R.color.ensenta_modern_ui_deposit_shadow);
                int defaultColor = brandingTheme.getOtherPalette().getBorder();
                Utils.applyStateStyle(attachedContext, amountRow, hasFocus, focusColor, defaultColor, label);
            }
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (!hasFocus) {
                    fragment.transferAmount = fragment.getAmountText();
                    fragment.onAccountSelectionChanged();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.scheduledTransfer != null) {
                    fragment.transferAmount = s.toString();
                    String localeAmount = Utils.formatCurrency(fragment.transferAmount);
                    boolean transferEnabled = fragment.transferButtonEnabled;
                    fragment.transferButtonEnabled = transferEnabled | !localeAmount.equals(fragment.scheduledTransfer.getAmount());
                    fragment.setTransferButtonEnabled(fragment.transferButtonEnabled);
                }
            }
        }

        @Override
        public boolean isReady() {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.transferAmount = fragment.getAmountText();
                fragment.onAccountSelectionChanged();
            }
            return false;
        }
    }

    /**
     * Opens the configuration activity with the current schedule and the mortgage flag, using
     * request code 1, which onActivityResult handles.
     */
    public class RowClickListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            v.requestFocus();
            onAccountSelectionChanged();
            Intent srtConfigIntent = new Intent(getHostContext(), SRTCreateSubscriptionConfigurationActivity.class);
            srtConfigIntent.putExtra("CONFIGKEY", configData);
            srtConfigIntent.putExtra("SUBSCRIPTION_FOR_MULTI_TRANSFER_LOAN", multiTransferForMortgage);
            startActivityForResult(srtConfigIntent, 1);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                v.performClick();
                return true;
            }
            return false;
        }
    }

    /**
     * Mirrors AmountInputListener for the memo: each callback stores the current text in memoText
     * and reruns the change checks.
     */
    public class MemoInputListener implements android.widget.TextView.OnEditorActionListener,
            android.view.View.OnFocusChangeListener, ReadyCheck, TextWatcher {
        public WeakReference<SRTEditSubscriptionFragment> fragmentRef;

        public MemoInputListener(SRTEditSubscriptionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:
                        fragment.memoText = fragment.memoInput.getText().toString();
                        fragment.onAccountSelectionChanged();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (Utils.isModernUiFeatureEnabled("Transfers")) {
                TextView label = (TextView) findView(R.id.tr_memo_label);
                int focusColor = ContextCompat.getColor(getHostContext(), R.color.ensenta_modern_ui_deposit_shadow);
                int defaultColor = brandingTheme.getOtherPalette().getBorder();
                Utils.applyStateStyle(attachedContext, memoRow, hasFocus, focusColor, defaultColor, label);
            }
            if (!hasFocus) {
                fragment.memoText = fragment.memoInput.getText().toString();
                fragment.onAccountSelectionChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.scheduledTransfer != null) {
                    fragment.memoText = s.toString();
                    fragment.updateMemoChanged();
                    fragment.setTransferButtonEnabled(fragment.transferButtonEnabled);
                }
            }
        }

        @Override
        public boolean isReady() {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.memoText = fragment.memoInput.getText().toString();
                fragment.onAccountSelectionChanged();
            }
            return false;
        }
    }
}

/*
 * Assembles the ordered label-to-value rows shown for a scheduled recurring transfer on its
 * details, success and error screens, taking them from a ScheduledTransferViewModel. It also
 * collects navigation Intents keyed by button label and localized labels keyed by string. The main
 * constructor adds rows in display order, and LinkedHashMap keeps that order. create then adds the
 * configured success message and, on SUCCESS or ERROR screens, two buttons. The object is
 * Parcelable, so writeToParcel and the Parcel constructor must read and write the same fields in
 * the same order. Looking up an account that does not exist can switch DETAILS mode to UNEDITABLE
 * as a side effect.
 */
package com.banking.bankinglibrary.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity;
import com.banking.bankinglibrary.components.IFSButton;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import config.ConfigProvider;

/**
 * The type Srt details view model.
 */
public class SRTDetailsViewModel implements Parcelable {
    public String transferId;
    public String headerText;
    /**
     * Keys are string resource ids of the row labels, and insertion order is display order.
     * Putting to an existing key replaces the value but keeps the row in its original position.
     */
    public LinkedHashMap<Integer, DataEntry> dataEntries = new LinkedHashMap<>();
    /**
     * Keys are button label resource ids, and the order in which buttons were added is kept.
     */
    public LinkedHashMap<Integer, Intent> intents = new LinkedHashMap<>();
    public LinkedHashMap<String, LocalizationLabel> labels = new LinkedHashMap<>();
    public AppConstants.SRTScreenMode screenMode;

    public static final Creator<SRTDetailsViewModel> CREATOR = new Creator<SRTDetailsViewModel>() {
        @Override
        public SRTDetailsViewModel createFromParcel(Parcel in) {
            return new SRTDetailsViewModel(in);
        }


        @Override
        public SRTDetailsViewModel[] newArray(int size) {
            return new SRTDetailsViewModel[size];
        }
    };


    /**
     * Instantiates a new Srt details view model from a parcel.
     *
     * @param in the parcel
     */
    public SRTDetailsViewModel(Parcel in) {
        transferId = in.readString();
        headerText = in.readString();
        // Read back by enum name, matching the name() written in writeToParcel.
        screenMode = AppConstants.SRTScreenMode.valueOf(in.readString());
        int dataEntriesSize = in.readInt();
        for (int i = 0; i < dataEntriesSize; i++) {
            Integer key = in.readInt();
            // Each DataEntry is read with this class's loader, and it arrives after its int key,
            // mirroring the write loop.
            DataEntry value = in.readParcelable(getClass().getClassLoader());
            dataEntries.put(key, value);
        }
        int intentsSize = in.readInt();
        for (int i = 0; i < intentsSize; i++) {
            Integer key = in.readInt();
            Intent value = in.readParcelable(Intent.class.getClassLoader());
            intents.put(key, value);
        }

        int labelsSize = in.readInt();
        for(int i=0;i<labelsSize;i++){
            String key = in.readString();
            // Each LocalizationLabel was written as a count followed by key/value string pairs,
            // and it is rebuilt here through put.
            int localizationSize = in.readInt();
            LocalizationLabel localLabel = new LocalizationLabel();
            for(int j=0;j<localizationSize;j++){
                String localeKey = in.readString();
                String localeValue = in.readString();
                localLabel.put(localeKey,localeValue);
            }
            labels.put(key,localLabel);
        }
    }

    /**
     * Instantiates a new Srt details view model.
     *
     * @param mode          the mode
     * @param viewModel the view model
     */
    public SRTDetailsViewModel(AppConstants.SRTScreenMode mode, ScheduledTransferViewModel viewModel) {
        transferId = viewModel.getId();
        screenMode = mode;
        // Terminal screens (SUCCESS, ERROR) show a fixed title, and other modes show the transfer
        // date as the header.
        headerText = (AppConstants.SRTScreenMode.SUCCESS == mode || AppConstants.SRTScreenMode.ERROR == mode) ?
                Utils.getResourceString(R.string.terminal_success_screen_title) :
                viewModel.getTransferDate();

        // The "from" account is always the first row, and the "to" row follows it.
        addAccountEntry(R.string.Transfer_from, viewModel.getFromAccountId());

        //A recipient transfer will have a recipient id.
        if (viewModel.getRecipientId() != null) {
            addRecipientEntry(R.string.Transfer_to, IntraFIRecipientsUtils.INSTANCE.getRecipientNickName(viewModel.getRecipientId()));
        } else {
            addAccountEntry(R.string.Transfer_to, viewModel.getToAccountId());
        }

        //Amounts can get a little complicated
        if (viewModel.getRegPmtAmount() == null && viewModel.getPrincipal() == null && viewModel.getEscrow() == null) {
            //In the basic case, the "Amount" label is all that's needed
            addAmountEntry(viewModel.getAmount());
        } else {

            //A regular payment amount is shown with the "Transfer Amount" label
            if (viewModel.getRegPmtAmount() != null) {
                // The regular payment is stored under the same Transfer_amount key as the basic
                // case.
                addTransferAmountEntry(viewModel.getRegPmtAmount());
            }

            //Additional Principal
            if (viewModel.getPrincipal() != null) {
                // An additional principal row is added only when a principal value is present.
                addAdditionalPrincipalEntry(viewModel.getPrincipal());
            }

            //Additional Escrow
            if (viewModel.getEscrow() != null) {
                // An additional escrow row is added only when an escrow value is present.
                addAdditionalEscrowEntry(viewModel.getEscrow());
            }

            //If the total and the RegPmtAmount don't match, show the total.
            if (!TextUtils.equals(viewModel.getRegPmtAmount(), viewModel.getAmount())) {
                // A total row is added when the total differs from the regular payment. For
                // example, a regular payment of "100.00" plus a principal of "50.00" with an
                // amount of "150.00" adds a total row. A null regular payment with an amount of
                // "50.00" also adds one, because TextUtils.equals(null, "50.00") is false.
                addTotalEntry(viewModel.getAmount());
            }
        }

        //Frequency
        SubscriptionFrequencyCondition.RepeatFrequency frequency = viewModel.getFrequency();
        SRTConfigurationData configData = viewModel.getConfigData();
        SRTEndConfigurationData endData = viewModel.getEndConfig();
        // Frequency rows come before the Ends row to keep the display order.
        addFrequencyEntries(frequency, configData);
        addEndsEntry(endData);

        //On the success and error screens the transfer date is shown as well
        if (AppConstants.SRTScreenMode.SUCCESS == mode || AppConstants.SRTScreenMode.ERROR == mode) {
            // The label of the date row depends on the frequency: a one-time transfer shows a
            // date, and a repeating one shows the next transfer.
            addDateEntry(frequency, viewModel.getTransferDate());
        }

        // The memo is always the last row, and it is added only when it has text.
        addMemoEntry(viewModel.getMemoText());
    }

    /**
     * Instantiates a new SRT details view model.
     *
     * @param screenMode          SRTScreenMode
     * @param srtViewModel        ScheduledTransferViewModel
     * @return the SRTDetailsViewModel
     */
    public static SRTDetailsViewModel create(AppConstants.SRTScreenMode screenMode, ScheduledTransferViewModel srtViewModel) {
        SRTDetailsViewModel viewModel = new SRTDetailsViewModel(screenMode, srtViewModel);
        // The success message from TransferConfiguration is stored under TS_CUSTOM_MSG_KEY, and
        // putLabel drops it when it is empty.
        TransferConfiguration transferConfig = ConfigProvider.getConfiguration(TransferConfiguration.class);
        viewModel.putLabel("TS_CUSTOM_MSG_KEY", transferConfig.getSuccessMessage());
        if (AppConstants.SRTScreenMode.SUCCESS == screenMode ||
                AppConstants.SRTScreenMode.ERROR == screenMode) {
            // The primary button is added before the secondary one, and intents keeps that order
            // for display.
            viewModel.addButton(Utils.getAppContext(), R.string.Btn_GotoSummary, IFSButton.ButtonStyle.PRIMARY, AccountDetailActivity.class);
            viewModel.addButton(Utils.getAppContext(), R.string.btn_scheduled_transfers, IFSButton.ButtonStyle.SECONDARY, SRTEditSubscriptionActivity.class);
        }
        return viewModel;
    }

    public final void addButton(Context ctx, int labelId, IFSButton.ButtonStyle buttonStyle, Class targetClass) {
        Intent intent = new Intent(ctx, targetClass);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance of the target activity
        // forward instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The button style goes along as an enum extra, which Intent stores as Serializable.
        intent.putExtra("BUTTON_BACKGROUND_DRAWABLE", buttonStyle);
        intents.put(labelId, intent);
    }

    public final void putLabel(String key, LocalizationLabel label) {
        // A key or label that is empty is not stored.
        if (!key.isEmpty() && !label.isEmpty()) {
            labels.put(key, label);
        }
    }

    /**
     * Gets intents.
     *
     * @return the intents
     */
    public LinkedHashMap<Integer, Intent> getIntents() {
        return intents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transferId);
        dest.writeString(headerText);
        // The write order here must mirror the Parcel constructor: id, header, mode name, then the
        // entries, intents and labels, each preceded by its size.
        dest.writeString(screenMode.name());
        dest.writeInt(dataEntries.size());
        for (Map.Entry<Integer, DataEntry> dataEntry : dataEntries.entrySet()) {
            dest.writeInt(dataEntry.getKey());
            dest.writeParcelable(dataEntry.getValue(), flags);
        }
        dest.writeInt(intents.size());
        for (Map.Entry<Integer, Intent> intent : intents.entrySet()) {
            dest.writeInt(intent.getKey());
            dest.writeParcelable(intent.getValue(), flags);
        }
        dest.writeInt(labels.size());
        for (Map.Entry<String, LocalizationLabel> label : labels.entrySet()) {
            dest.writeString(label.getKey());
            LocalizationLabel localeEntry = label.getValue();
            // The pair count is written first so the reader knows how many key/value strings
            // follow.
            dest.writeInt(localeEntry.size());
            for(Map.Entry<String, String> locale:localeEntry.entrySet()){
                dest.writeString(locale.getKey());
                dest.writeString(locale.getValue());
            }
        }
    }

    /**
     * Gets transfer id.
     *
     * @return the transfer id
     */
    public String getTransferId() {
        return transferId;
    }

    public LinkedHashMap<String, LocalizationLabel> getLabels(){
        return labels;
    }
    /**
     * A displayed entry with a primary and an optional secondary text.
     */
    public static class DataEntry implements Parcelable {

        public String primaryText;
        public String secondaryText;
        /**
         * An instance field that points to the static CREATOR, so it is the same object for every
         * entry.
         */
        public final Creator<DataEntry> creator = CREATOR;
        public static final Creator<DataEntry> CREATOR = new Creator<DataEntry>() {
            @Override
            public DataEntry createFromParcel(Parcel in) {
                return new DataEntry(in);
            }

            @Override
            public DataEntry[] newArray(int size) {
                return new DataEntry[size];
            }
        };

        /**
         * Instantiates a new Data entry.
         *
         * @param value1 the primary text
         * @param value2 the secondary text
         */
        public DataEntry(String value1, String value2) {
            primaryText = value1;
            secondaryText = value2;
        }

        /**
         * Instantiates a new Data entry without secondary text.
         *
         * @param value1 the primary text
         */
        public DataEntry(String value1) {
            primaryText = value1;
            // secondaryText is left null, and a null string written to a Parcel is read back as
            // null.
            secondaryText = null;
        }

        /**
         * Instantiates a new Data entry from a parcel.
         *
         * @param in the parcel
         */
        public DataEntry(Parcel in) {
            // Reads in the same order writeToParcel writes: primary text, then secondary text.
            primaryText = in.readString();
            secondaryText = in.readString();
        }

        /**
         * Gets secondary text.
         *
         * @return the secondary text
         */
        public String getSecondaryText() {
            return secondaryText;
        }

        /**
         * Gets primary text.
         *
         * @return the primary text
         */
        public String getPrimaryText() {
            return primaryText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(primaryText);
            dest.writeString(secondaryText);
        }
    }

    /**
     * Gets screen mode.
     *
     * @return the screen mode
     */
    public AppConstants.SRTScreenMode getScreenMode() {
        return screenMode;
    }

    /**
     * Gets header text.
     *
     * @return the header text
     */
    public String getHeaderText() {
        return headerText;
    }

    /**
     * Gets data entries.
     *
     * @return the data entries
     */
    public LinkedHashMap<Integer, DataEntry> getDataEntries() {
        return dataEntries;
    }

    /**
     * Returns the localized "unknown account" text. It switches DETAILS mode to UNEDITABLE so a
     * transfer with a missing account cannot be edited, and it leaves every other mode unchanged.
     */
    public final String unknownAccountLabel() {
        //If the account can't be found, go with "Unknown Account" and make the details uneditable
        if (AppConstants.SRTScreenMode.DETAILS == screenMode) {
            screenMode = AppConstants.SRTScreenMode.UNEDITABLE;
        }
        return Utils.getResourceString(R.string.unknown_account);
    }

    public final void addAccountEntry(int labelId, String accountId) {
        Account account = AccountHelper.findAccountByIdentifier(accountId);
        // When no account matches, the primary text is the unknown-account label, the secondary
        // text is null, and the screen mode may change through unknownAccountLabel.
        String primary = account != null ? account.getNickName() : unknownAccountLabel();
        String secondary = account != null ? account.getDisplayAccNumber() : null;
        DataEntry dataEntry = new DataEntry(primary, secondary);
        dataEntries.put(labelId, dataEntry);
    }

    public final void addRecipientEntry(int labelId, String recipientNickName) {
        // Recipient rows carry only the nickname, with no secondary account number.
        DataEntry dataEntry = new DataEntry(recipientNickName);
        dataEntries.put(labelId, dataEntry);
    }

    //The basic case - we just have an amount and that is all we show.
    public final void addAmountEntry(String amount) {
        DataEntry dataEntry = new DataEntry(amount);
        dataEntries.put(R.string.Transfer_amount, dataEntry);
    }

    //"Transfer Amount"
    public final void addTransferAmountEntry(String amount) {
        DataEntry dataEntry = new DataEntry(amount);
        dataEntries.put(R.string.Transfer_amount, dataEntry);
    }

    //"Additional Principal"
    public final void addAdditionalPrincipalEntry(String principal) {
        DataEntry dataEntry = new DataEntry(principal);
        dataEntries.put(R.string.Transfer_additional_principal, dataEntry);
    }

    //"Additional Escrow"
    public final void addAdditionalEscrowEntry(String escrow) {
        DataEntry dataEntry = new DataEntry(escrow);
        dataEntries.put(R.string.Transfer_additional_escrow, dataEntry);
    }

    //Total
    public final void addTotalEntry(String amount) {
        DataEntry dataEntry = new DataEntry(amount);
        dataEntries.put(R.string.Transfer_total, dataEntry);
    }

    public final void addMemoEntry(String memoText) {
        if (!TextUtils.isEmpty(memoText)) {
            DataEntry dataEntry = new DataEntry(memoText);
            dataEntries.put(R.string.transfer_memo_label, dataEntry);
        }
    }

    //Frequency, "on" value (optional), "and" value (optional)
    public final void addFrequencyEntries(SubscriptionFrequencyCondition.RepeatFrequency frequency, SRTConfigurationData configData) {

        String frequencyLabel = TransferUtils.getFrequencyLabel(frequency);
        DataEntry dataEntry = new DataEntry(frequencyLabel);
        dataEntries.put(R.string.srt_details_frequency_label, dataEntry);

        // A "repeats on" row is added for every frequency except ONETIME and DAILY. WEEKLY gives
        // the frequency and "on" rows, while DAILY gives only the frequency row.
        if ((frequency != SubscriptionFrequencyCondition.RepeatFrequency.ONETIME) &&
                (frequency != SubscriptionFrequencyCondition.RepeatFrequency.DAILY)) {
            String on = TransferUtils.getRepeatsOnText(configData);
            dataEntry = new DataEntry(on);
            dataEntries.put(R.string.srt_on_label, dataEntry);
        }

        // Only MONTHLYTWICE adds the "and" row, so it shows frequency, "on" and "and" rows.
        if (frequency == SubscriptionFrequencyCondition.RepeatFrequency.MONTHLYTWICE) {
            dataEntry = new DataEntry(configData.getRepeatsConfig().getRepeatsAndValue());
            dataEntries.put(R.string.srt_and_label, dataEntry);
        }
    }

    //Ends
    public final void addEndsEntry(SRTEndConfigurationData data) {
        // The end date is shown as given for the end-date life type, and the transfer count for
        // the transactions type. Any other key adds no Ends row.
        if (data.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString())) {
            dataEntries.put(R.string.srt_ts_ends_label,
                    new DataEntry(data.getEndsConfigValue()));

        } else if (data.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
            // The count is used both as the plural quantity and as the format argument, so a value
            // of "5" picks the plural form for 5 and inserts 5.
            int cnt = Utils.parseCountOrDefault(data.getEndsConfigValue());
            String numberOfTransfersFormatString =
                    Utils.getPluralString(R.plurals.srt_after_num_of_transfers_text, cnt, cnt);

            dataEntries.put(R.string.srt_ts_ends_label,
                    new DataEntry(numberOfTransfersFormatString));
        }
    }

    public final void addDateEntry(SubscriptionFrequencyCondition.RepeatFrequency frequency, String transferDate) {

        // ONETIME uses the date label, and every other frequency uses the next-transfer label.
        int labelResourceId = (frequency == SubscriptionFrequencyCondition.RepeatFrequency.ONETIME) ?
                R.string.srt_date_label : R.string.srt_next_transfer_label;

        DataEntry dataEntry = new DataEntry(transferDate);
        dataEntries.put(labelResourceId, dataEntry);
    }

}

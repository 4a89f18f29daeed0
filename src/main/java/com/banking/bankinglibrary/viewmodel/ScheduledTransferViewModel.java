/*
 * Builds a list-item view model for one scheduled transfer, either from a Subscription or by
 * reading it back from a Parcel. The Subscription constructor reads the first action's attributes
 * into formatted display strings. It classifies the transfer as active or expired by whether a
 * next date exists. It then calls applySubscription to fill configData, repeatsConfig and
 * endConfig, and derives frequencyText from configData last. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because Parcel reads are positional.
 */
package com.banking.bankinglibrary.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionAction;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.DayOfWeek;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.EventConditionKeyEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.EventConditionValueEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.RepeatFrequency;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Date;

import static com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.dayOfMonthToString;

/**
 * Parcelable view model for a scheduled transfer subscription
 */
public class ScheduledTransferViewModel extends ScheduleTransferItem implements Parcelable {

    public final String subscriptionId;
    /**
     * Holds the ordinal of TransferUtils.ScheduleTransferType ACTIVE or EXPIRED rather than the
     * enum value, and getType returns it unchanged.
     */
    public final int transferType;
    public final String transferDate;
    public final String toAccountId;
    public final String toAccount;
    public final String recipientId;
    public final String fromAccountId;
    public final String fromAccount;
    public final String memoText;
    public final String frequencyText;
    public final String amount;
    public final String regPmtAmount;
    public final String escrow;
    public final String principal;

    /**
     * showingRemove is changed through setShowRemove, and both flags travel through the parcel as
     * single bytes.
     */
    public boolean showingRemove;
    public boolean markedForRemoval;

    public RepeatFrequency frequency;

    /**
     * The three config objects start out empty so that applySubscription can fill them in place;
     * the Parcel constructor replaces them with the instances it reads.
     */
    public SRTConfigurationData configData = new SRTConfigurationData();

    public SRTRepeatsConfigurationData repeatsConfig = new SRTRepeatsConfigurationData();

    public SRTEndConfigurationData endConfig = new SRTEndConfigurationData();

    /**
     * Reads every field in exactly the order writeToParcel writes it, so a change to either method
     * must be mirrored in the other.
     */
    public ScheduledTransferViewModel(Parcel in) {
        subscriptionId = in.readString();
        transferType = in.readInt();
        transferDate = in.readString();
        toAccountId = in.readString();
        toAccount = in.readString();
        recipientId = in.readString();
        fromAccountId = in.readString();
        fromAccount = in.readString();
        // Restores the enum from the name that writeToParcel stores; valueOf throws if that string
        // is not a RepeatFrequency constant name.
        frequency = RepeatFrequency.valueOf(in.readString());
        frequencyText = in.readString();
        memoText = in.readString();
        amount = in.readString();
        configData = in.readParcelable(SRTConfigurationData.class.getClassLoader());
        repeatsConfig = in.readParcelable(SRTRepeatsConfigurationData.class.getClassLoader());
        endConfig = in.readParcelable(SRTEndConfigurationData.class.getClassLoader());
        showingRemove = in.readByte() != 0;
        markedForRemoval = in.readByte() != 0;
        regPmtAmount = in.readString();
        principal = in.readString();
        escrow = in.readString();
    }

    public SRTEndConfigurationData getEndConfig() {
        return endConfig;
    }

    public String getEscrow() { return escrow; }

    public String getPrincipal() { return principal; }

    public String getRegPmtAmount() { return regPmtAmount; }

    public static final Creator<ScheduledTransferViewModel> CREATOR = new Creator<ScheduledTransferViewModel>() {
        @Override
        public ScheduledTransferViewModel createFromParcel(Parcel in) {
            return new ScheduledTransferViewModel(in);
        }

        @Override
        public ScheduledTransferViewModel[] newArray(int size) {
            return new ScheduledTransferViewModel[size];
        }
    };

    /**
     * Only the first subscription action is read, so the subscription must have at least one
     * action or get(0) throws.
     */
    public ScheduledTransferViewModel(Subscription subscription) {
        // id etc
        subscriptionId = subscription.getId();

        // account info
        SubscriptionAction transferAction = subscription.getSubscriptionActions()
                                                        .get(0);
        // A subscription with an available next date counts as active, and any other subscription
        // counts as expired.
        transferType = subscription.isNextDateAvailable()
                             ? TransferUtils.ScheduleTransferType.ACTIVE.ordinal()
                             : TransferUtils.ScheduleTransferType.EXPIRED.ordinal();

        // date
        if (TransferUtils.ScheduleTransferType.ACTIVE.ordinal() == transferType) {
            // Active transfers show their upcoming fulfillment date.
            transferDate = TransferUtils.normalizeDate(subscription.getFulfillment()
                                                                   .getNextDate());
        } else {
            // Expired transfers have no next date, so the subscription date is treated as epoch
            // milliseconds and formatted as month, day and year.
            transferDate = DateTimeUtils.formatMonthDayYear(new Date(TransferUtils.getSubscriptionDate(subscription)));
        }

        recipientId = transferAction.getAttribute(TransferActionAttributeKeyEnum.RECIPIENTID.toString());
        toAccountId = transferAction.getAttribute(TransferActionAttributeKeyEnum.TOACCT.toString());
        final Account toAccountObj = AccountHelper.findAccountByIdentifier(toAccountId);
        // Shows the account as its nickname, a space, then its display number; if AccountHelper
        // finds no match for the id, the field becomes an empty string rather than null.
        this.toAccount = (null != toAccountObj) ? toAccountObj.getNickName() + " " + toAccountObj.getDisplayAccNumber()
                               : "";

        fromAccountId = transferAction.getAttribute(TransferActionAttributeKeyEnum.FROMACCT.toString());
        final Account fromAccountObj = AccountHelper.findAccountByIdentifier(fromAccountId);
        this.fromAccount = (null != fromAccountObj) ? fromAccountObj.getNickName() + " " + fromAccountObj.getDisplayAccNumber()
                                 : "";

        memoText = transferAction.getAttribute(TransferActionAttributeKeyEnum.MEMO.toString());

        String rawAmountFromModel = transferAction.getAttribute(TransferActionAttributeKeyEnum.TXNAMOUNT.toString());
        amount = Utils.formatCurrency(rawAmountFromModel);

        String rawAmountRegPmt = transferAction.getAttribute(TransferActionAttributeKeyEnum.REG_PMT_AMOUNT.toString());
        // The three mortgage-style amounts are optional: each stays null when its attribute is
        // absent, while amount is always passed to formatCurrency.
        if (rawAmountRegPmt != null) {
            regPmtAmount = Utils.formatCurrency(rawAmountRegPmt);
        } else {
            regPmtAmount = null;
        }

        String rawPrincipal = transferAction.getAttribute(TransferActionAttributeKeyEnum.PRINCIPAL.toString());
        if (rawPrincipal != null) {
            principal = Utils.formatCurrency(rawPrincipal);
        } else {
            principal = null;
        }

        String rawEscrow = transferAction.getAttribute(TransferActionAttributeKeyEnum.ESCROW.toString());
        if (rawEscrow != null) {
            escrow = Utils.formatCurrency(rawEscrow);
        } else {
            escrow = null;
        }

        // This call must come before frequencyText is set, because getSrtListFrequencyText reads
        // the configData that applySubscription fills.
        applySubscription(subscription);

        frequencyText = TransferUtils.getSrtListFrequencyText(configData);
    }

    /**
     * Decodes the subscription's event conditions into frequency, endConfig and repeatsConfig,
     * then copies them into configData together with a reformatted start date.
     */
    public final void applySubscription(final Subscription subscription) {
        final String frequencyKey = EventConditionKeyEnum.FREQUENCY.toString();
        final String leftType = EventConditionKeyEnum.LIFETYPE.toString();
        final String startDateKey = EventConditionKeyEnum.STARTDATE.toString();

        final String frequencyKeyVal = subscription.getEventConditionEntry(frequencyKey);
        final String startDate = subscription.getEventConditionEntry(startDateKey);
        final String expiryType = subscription.getEventConditionEntry(leftType);

        // Enum.valueOf throws if the frequency entry is null or does not match a constant name
        // exactly.
        frequency = RepeatFrequency.valueOf(frequencyKeyVal);

        // The end type is compared without regard to case; if it matches none of the three kinds,
        // endConfig is left unchanged.
        if (EventConditionValueEnum.NOENDDATE.toString().equalsIgnoreCase(expiryType)) {
            endConfig.setEndsConfigKey(EventConditionValueEnum.NOENDDATE.toString());
            endConfig.setEndsConfigValue(Utils.getResourceString(R.string.srt_when_cancel_label));
        } else if (EventConditionValueEnum.ENDDATE.toString().equalsIgnoreCase(expiryType)) {
            endConfig.setEndsConfigKey(EventConditionValueEnum.ENDDATE.toString());
            String expiryDate = subscription.getEventConditionEntry(EventConditionValueEnum.ENDDATE.toString());
            // Converts the stored end date from the MM/dd/yyyy pattern to the MMM dd, yyyy display
            // pattern.
            endConfig.setEndsConfigValue(TransferUtils.formatDate(expiryDate, "MM/dd/yyyy", "MMM dd, yyyy"));
        } else if (EventConditionValueEnum.NUMBEROFEXECUTIONS.toString().equalsIgnoreCase(expiryType)) {
            endConfig.setEndsConfigKey(EventConditionValueEnum.NUMBEROFEXECUTIONS.toString());
            String remainingRuns;
            // An active subscription shows the runs still remaining, while an expired one falls
            // back to the configured number of executions.
            if (subscription.isNextDateAvailable()) {
                remainingRuns = subscription.getFulfillment()
                                            .getRemainingRuns();
            } else {
                remainingRuns = subscription.getEventConditionEntry(EventConditionValueEnum.NUMBEROFEXECUTIONS.toString());
            }
            endConfig.setEndsConfigValue(remainingRuns);
        }

        switch (frequency) {
            case MONTHLY: {
                String onConfiguredDays = subscription.getEventConditionEntry(EventConditionKeyEnum.DAYSOFMONTH.toString());
                // A comma after the first character means two monthly days, so frequency is
                // promoted to MONTHLYTWICE. For example, "1,15" splits into "1" and "15", and only
                // the first two entries are used. A string with no comma, or one that starts with
                // a comma, takes the single-day branch.
                if (onConfiguredDays.indexOf(",") > 0) {
                    frequency = RepeatFrequency.MONTHLYTWICE;
                    String[] days = onConfiguredDays.split(",");
                    String firstDay = dayOfMonthToString(Utils.parseCountOrDefault(days[0]));
                    String secondDay = dayOfMonthToString(Utils.parseCountOrDefault(days[1]));
                    repeatsConfig.setRepeatsOnValue(firstDay);
                    repeatsConfig.setRepeatsAndValue(secondDay);
                } else {
                    // A single configured day becomes the only repeats-on value, and
                    // repeatsAndValue is left unset.
                    final String repeatDay = dayOfMonthToString(Utils.parseCountOrDefault(onConfiguredDays));
                    repeatsConfig.setRepeatsOnValue(repeatDay);
                }
                break;
            }
            // All four week-based frequencies store a day of the week instead of days of the
            // month. Frequencies not named in this switch leave repeatsConfig unchanged.
            case WEEKLY:
            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS: {
                String repeatDayForFrequency = subscription.getEventConditionEntry(EventConditionKeyEnum.DAYOFWEEK.toString());
                String repeatStr = DayOfWeek.dayFromValue(repeatDayForFrequency)
                                            .toString();
                repeatsConfig.setRepeatsOnValue(repeatStr);
                break;
            }
        }

        // configData receives frequency after the switch, so it sees MONTHLYTWICE when the monthly
        // days were promoted.
        configData.setRepeatFrequency(frequency);
        configData.setEndConfig(endConfig);
        configData.setRepeatsConfig(repeatsConfig);
        // The start date uses the same conversion from MM/dd/yyyy to MMM dd, yyyy as the end date.
        configData.setStartDate(TransferUtils.formatDate(startDate, "MM/dd/yyyy", "MMM dd, yyyy"));
    }

    /**
     * ITEM POLYMORPHISM
     **/
    @Override
    public int getType() {
        return transferType;
    }

    @Override
    public String getId() {
        return subscriptionId;
    }

    @Override
    public boolean isShowingRemove() {
        return showingRemove;
    }

    @Override
    public void setShowRemove(final boolean showRemove) {
        this.showingRemove = showRemove;
    }

    @Override
    public boolean isMarkedForRemoval() {
        return markedForRemoval;
    }

    @Override
    public RepeatFrequency getFrequency() {
        return frequency;
    }

    @Override
    public String getFrequencyText() {
        return frequencyText;
    }

    @Override
    public SRTConfigurationData getConfigData() {
        return configData;
    }

    @Override
    public String getTransferDate() {
        return transferDate;
    }

    @Override
    public String getMemoText() {
        return memoText;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getToAccount() {
        return toAccount;
    }

    @Override
    public String getFromAccountId() {
        return fromAccountId;
    }

    @Override
    public String getToAccountId() {
        return toAccountId;
    }

    @Override
    public String getAmount() {
        return amount;
    }

    @Override
    public String getRecipientId() {
        return recipientId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the exact order the Parcel constructor reads them.
        dest.writeString(subscriptionId);
        dest.writeInt(transferType);
        dest.writeString(transferDate);
        dest.writeString(toAccountId);
        dest.writeString(toAccount);
        dest.writeString(recipientId);
        dest.writeString(fromAccountId);
        dest.writeString(fromAccount);
        // Stores the enum by name for valueOf on the reading side; name() throws if frequency is
        // null, so applySubscription or the Parcel constructor must have set it.
        dest.writeString(frequency.name());
        dest.writeString(frequencyText);
        dest.writeString(memoText);
        dest.writeString(amount);
        dest.writeParcelable(configData, flags);
        dest.writeParcelable(repeatsConfig, flags);
        dest.writeParcelable(endConfig, flags);
        // Booleans are written as bytes 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (showingRemove ? 1 : 0));
        dest.writeByte((byte) (markedForRemoval ? 1 : 0));
        dest.writeString(regPmtAmount);
        dest.writeString(principal);
        dest.writeString(escrow);
    }
}

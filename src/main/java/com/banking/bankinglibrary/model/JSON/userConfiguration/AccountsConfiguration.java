/*
 * Holds the accounts section of the user configuration as Gson reads it, with one getter per field
 * and no logic beyond them. The field initializers set the defaults for a missing key, since Gson
 * leaves such fields untouched; a key given as JSON null overwrites an object field with null. The
 * getters hand back the stored object or list itself, so a change a caller makes is seen by every
 * later reader.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import com.banking.core.models.response.AccountType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts section of the user configuration: the account order, the detail fields to hide,
 * what the account screens show (past due, cash advance, host promotions, masked numbers), the
 * configured labels of the detail rows, the header art and colours, and the broker link templates.
 * Flags missing from the JSON read as false, labels as empty, objects as null.
 */
public class AccountsConfiguration implements FeatureConfiguration
{
    /**
     * Kept as given; this class neither sorts nor deduplicates it.
     */
    @SerializedName("order")
    private List<String> order = new ArrayList<>();
    @SerializedName("suppressedFields")
    private List<String> suppressedFields = new ArrayList<>();
    /**
     * This class does not combine this list with the global maskAccountNumbers flag; each is read
     * separately through its own getter.
     */
    @SerializedName("maskAccountNumbersForAccountTypes")
    private List<String> maskAccountNumbersForAccountTypes = new ArrayList<>();
    /**
     * Primitive flags: a missing key and a JSON null both leave false, because Gson does not
     * assign null to a primitive field.
     */
    @SerializedName("showPastDue")
    private boolean showPastDue;
    @SerializedName("showPastDueWarningIcon")
    private boolean showPastDueWarningIcon;
    @SerializedName("showCashAdvanceAmounts")
    private boolean showCashAdvanceAmounts;
    @SerializedName("maskAccountNumbers")
    private boolean maskAccountNumbers;
    @SerializedName("showLoanAccountDetails")
    private boolean showLoanAccountDetails;
    @SerializedName("hideMemberNumber")
    private boolean hideMemberNumber;
    @SerializedName("displayCalculatedLoanPayoff")
    private boolean displayCalculatedLoanPayoff;
    @SerializedName("displayUnappliedFundsBalance")
    private boolean displayUnappliedFundsBalance;
    @SerializedName("showHostPromotion")
    private boolean showHostPromotion;
    /**
     * Each label starts as an empty LocalizationLabel, so its getter returns a usable object when
     * the key is absent.
     */
    @SerializedName("cashAdvanceLimitLabel")
    private LocalizationLabel cashAdvanceLimitLabel = new LocalizationLabel();
    @SerializedName("availableCashAdvanceLabel")
    private LocalizationLabel availableCashAdvanceLabel = new LocalizationLabel();
    @SerializedName("currentAmountDueLabel")
    private LocalizationLabel currentAmountDueLabel = new LocalizationLabel();
    @SerializedName("nextDueDateLabel")
    private LocalizationLabel nextDueDateLabel = new LocalizationLabel();
    @SerializedName("hostPromotionBalanceLabel")
    private LocalizationLabel hostPromotionBalanceLabel = new LocalizationLabel();
    @SerializedName("hostPromotionRateLabel")
    private LocalizationLabel hostPromotionRateLabel = new LocalizationLabel();
    @SerializedName("hostPromotionStartDateLabel")
    private LocalizationLabel hostPromotionStartDateLabel = new LocalizationLabel();
    @SerializedName("hostPromotionEndDateLabel")
    private LocalizationLabel hostPromotionEndDateLabel = new LocalizationLabel();
    @SerializedName("hostPromotionExpiryDateLabel")
    private LocalizationLabel hostPromotionExpiryDateLabel = new LocalizationLabel();
    @SerializedName("hostPromotionTypeLabel")
    private LocalizationLabel hostPromotionTypeLabel = new LocalizationLabel();
    @SerializedName("overdraftLimitLabel")
    private LocalizationLabel overdraftLimitLabel = new LocalizationLabel();
    @SerializedName("pastDueAmountLabel")
    private LocalizationLabel pastDueAmountLabel = new LocalizationLabel();
    @SerializedName("pastDueInterestLabel")
    private LocalizationLabel pastDueInterestLabel = new LocalizationLabel();
    @SerializedName("pastDueAmountDateLabel")
    private LocalizationLabel pastDueAmountDateLabel = new LocalizationLabel();
    @SerializedName("payoffDateLabel")
    private LocalizationLabel payoffDateLabel = new LocalizationLabel();
    /**
     * These four labels are exposed as resolved strings rather than objects; their getters call
     * getString on the field, so a key sent as JSON null makes them throw.
     */
    @SerializedName("interestLabel")
    private LocalizationLabel interestLabel = new LocalizationLabel();
    @SerializedName("accruedInterestLabel")
    private LocalizationLabel accruedInterestLabel = new LocalizationLabel();
    @SerializedName("hostPromotionHeader")
    private LocalizationLabel hostPromotionHeader = new LocalizationLabel();
    @SerializedName("hostPromotionFooter")
    private LocalizationLabel hostPromotionFooter = new LocalizationLabel();
    /**
     * The raw template, returned unchanged by its getter; null when the key is missing.
     */
    @SerializedName("externalBrokerUrlTemplate")
    private String externalBrokerUrlTemplate;
    @SerializedName("externalBrokerFlexibleUrlTemplate")
    private String externalBrokerFlexibleUrlTemplate;
    /**
     * Object fields from here on have no initializer and read as null when their key is missing,
     * so their getters can return null.
     */
    @SerializedName("backgroundImage")
    private SecureLoginImageConfiguration.BrandingImage backgroundImage;
    @SerializedName("headerBackgroundColor")
    private ColorConfiguration headerBackgroundColor;
    @SerializedName("headerIconColor")
    private ColorConfiguration headerIconColor;
    @SerializedName("headerLogoImage")
    private SecureLoginImageConfiguration.BrandingImage headerLogoImage;
    @SerializedName("historySection")
    private HistorySectionsConfiguration historySection;
    @SerializedName("creditCard")
    private CreditCard creditCard;
    @SerializedName("transactionPrefixEnabled")
    private boolean transactionPrefixEnabled;
    /**
     * Empty list when the key is missing, like the other lists.
     */
    @SerializedName("checkImagesAllowedAccountType")
    private List<AccountType> checkImagesAllowedAccountType = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getOrder() {
        return order;
    }

    public List<String> getSuppressedFields() {
        return suppressedFields;
    }

    public List<String> getMaskAccountNumbersForAccountTypes() {
        return maskAccountNumbersForAccountTypes;
    }

    /**
     * Each should or is getter returns its stored flag unchanged; no flag here is derived from
     * another.
     */
    public boolean shouldShowPastDue() {
        return showPastDue;
    }

    public boolean shouldShowPastDueWarningIcon() {
        return showPastDueWarningIcon;
    }

    public boolean shouldShowCashAdvanceAmounts() {
        return showCashAdvanceAmounts;
    }

    public boolean shouldMaskAccountNumbers() {
        return maskAccountNumbers;
    }

    public boolean shouldShowLoanAccountDetails() {
        return showLoanAccountDetails;
    }

    public boolean shouldHideMemberNumber() {
        return hideMemberNumber;
    }

    public boolean shouldDisplayCalculatedLoanPayoff() {
        return displayCalculatedLoanPayoff;
    }

    public boolean shouldDisplayUnappliedFundsBalance() {
        return displayUnappliedFundsBalance;
    }

    public boolean shouldShowHostPromotion() {
        return showHostPromotion;
    }

    /**
     * Returns the label object itself and leaves the choice of text to the caller, unlike the four
     * getters further down that resolve it here.
     */
    public LocalizationLabel getCashAdvanceLimitLabel() {
        return cashAdvanceLimitLabel;
    }

    public LocalizationLabel getAvailableCashAdvanceLabel() {
        return availableCashAdvanceLabel;
    }

    public LocalizationLabel getCurrentAmountDueLabel() {
        return currentAmountDueLabel;
    }

    public LocalizationLabel getNextDueDateLabel() {
        return nextDueDateLabel;
    }

    public LocalizationLabel getHostPromotionBalanceLabel() {
        return hostPromotionBalanceLabel;
    }

    public LocalizationLabel getHostPromotionRateLabel() {
        return hostPromotionRateLabel;
    }

    public LocalizationLabel getHostPromotionStartDateLabel() {
        return hostPromotionStartDateLabel;
    }

    public LocalizationLabel getHostPromotionEndDateLabel() {
        return hostPromotionEndDateLabel;
    }

    public LocalizationLabel getHostPromotionExpiryDateLabel() {
        return hostPromotionExpiryDateLabel;
    }

    public LocalizationLabel getHostPromotionTypeLabel() {
        return hostPromotionTypeLabel;
    }

    public LocalizationLabel getOverdraftLimitLabel() {
        return overdraftLimitLabel;
    }

    public LocalizationLabel getPastDueAmountLabel() {
        return pastDueAmountLabel;
    }

    public LocalizationLabel getPastDueInterestLabel() {
        return pastDueInterestLabel;
    }

    public LocalizationLabel getPastDueAmountDateLabel() {
        return pastDueAmountDateLabel;
    }

    public LocalizationLabel getPayoffDateLabel() {
        return payoffDateLabel;
    }

    /** The configured text in the device's language; null when none is configured. */
    public String getInterestLabel() {
        return interestLabel.getString();
    }

    /**
     * Resolved like getInterestLabel, with the same null result when no text is configured.
     */
    public String getAccruedInterestLabel() {
        return accruedInterestLabel.getString();
    }

    /**
     * Resolved the same way as the interest labels.
     */
    public String getHostPromotionHeader() {
        return hostPromotionHeader.getString();
    }

    public String getHostPromotionFooter() {
        return hostPromotionFooter.getString();
    }

    /**
     * Returned as stored; no placeholder in it is filled here.
     */
    public String getExternalBrokerUrlTemplate() {
        return externalBrokerUrlTemplate;
    }

    public String getExternalBrokerFlexibleUrlTemplate() {
        return externalBrokerFlexibleUrlTemplate;
    }

    /**
     * Null when the JSON has no backgroundImage; despite the Config suffix, the value is the
     * branding image entry as read.
     */
    public SecureLoginImageConfiguration.BrandingImage getBackgroundImageConfig() {
        return backgroundImage;
    }

    /**
     * Colours stay as ColorConfiguration objects; turning them into colour values is left to
     * callers.
     */
    public ColorConfiguration getHeaderBackgroundColorConfig() {
        return headerBackgroundColor;
    }

    public ColorConfiguration getHeaderIconColorConfig() {
        return headerIconColor;
    }

    public SecureLoginImageConfiguration.BrandingImage getHeaderLogoImageConfig() {
        return headerLogoImage;
    }

    /**
     * Null when no historySection key is present.
     */
    public HistorySectionsConfiguration getHistorySectionConfiguration() {
        return historySection;
    }

    /**
     * Null when creditCard is missing from the JSON.
     */
    public CreditCard getCreditCard() {
        return creditCard;
    }

    /**
     * False by default, as for every primitive flag here.
     */
    public boolean isTransactionPrefixEnabled() {
        return transactionPrefixEnabled;
    }

    /**
     * Live list; a missing key yields the initial empty list.
     */
    public List<AccountType> getCheckImagesAllowedAccountType() {
        return checkImagesAllowedAccountType;
    }
}

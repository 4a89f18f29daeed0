/*
 * Holds the bill-pay settings that Gson reads from JSON through the @SerializedName keys, with
 * nested objects for registration, add-payee, payment limits and memo validation. The boxed
 * Boolean fields stay null when their key is absent, which lets isCompleteConfigurationReceived
 * tell a partial payload from a full one. The nested objects and the amount-type list start
 * non-null, so a missing block still yields defaults. After conversion, postDeSerialization checks
 * the memo regex and puts back the default pattern if the received one is invalid. Most getters
 * return stored values unchanged, while getEBillEnrollmentScriptURL builds a new URL on each call.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BillPayConfiguration implements FeatureConfiguration, PostConversionAdapterFactory.IPostConvertible
{
    /**
     * Tag for log entries written when the enrollment URL cannot be parsed.
     */
    private static final String TAG = "BillPayConfiguration";

    public final static String PAYMENT_AMOUNT_TYPE_PAY_MINIMUM = "MINIMUM_DUE";
    public final static String PAYMENT_AMOUNT_TYPE_PAY_FULL = "FULL_BALANCE";
    public final static String PAYMENT_AMOUNT_TYPE_DUE_AMOUNT = "DUE";
    public final static String PAYMENT_AMOUNT_TYPE_FIXED_AMOUNT = "FIXED";
    public final static String PAYMENT_AMOUNT_TYPE_CUSTOM_RULE = "CUSTOM_RULE";

    public enum BillPayPaymentModel
    {
        DELIVER_BY,
        SEND_ON
    }

    /**
     * The boxed Booleans below stay null when the JSON omits their key, so callers that unbox a
     * getter's result must check for null first.
     */
    @SerializedName("requiresPayeePhoneNumber")
    private Boolean mRequiresPayeePhoneNumber;
    @SerializedName("paymentDateModel")
    private String mPaymentDateModel;
    @SerializedName("supportsDifferentLastPaymentAmount")
    private Boolean mSupportsDifferentLastPaymentAmount;
    @SerializedName("supportsFixedNumberOfPayments")
    private Boolean mSupportsFixedNumberOfPayments;
    @SerializedName("supportsMultiplePaymentRules")
    private Boolean mSupportsMultiplePaymentRules;
    @SerializedName("supportsEditablePaymentRuleEmail")
    private Boolean mSupportsEditablePaymentRuleEmail;
    @SerializedName("supportsPaymentDateBeforeDueDate")
    private Boolean mSupportsPaymentDateBeforeDueDate;
    @SerializedName("supportsPaymentDateOnDueDate")
    private Boolean mSupportsPaymentDateOnDueDate;
    @SerializedName("supportsPaymentEndDate")
    private Boolean mSupportsPaymentEndDate;
    /**
     * This is a primitive, so an absent key reads as false, and it plays no part in the
     * completeness check.
     */
    @SerializedName("shutOffSwitch")
    private boolean mShutOffSwitch;
    @SerializedName("eBillEnrollmentScriptURL")
    private String mEBillEnrollmentScriptURL;
    @SerializedName("supportsExpeditedPaymentOptions")
    private Boolean mSupportsExpeditedPaymentOptions;
    /**
     * The class has an implicit no-argument constructor that Gson uses, so these initializers give
     * defaults that remain when a key is missing.
     */
    @SerializedName("successMessage")
    private LocalizationLabel mSuccessMessage = new LocalizationLabel();
    @SerializedName("billPayVendor")
    private String billPayVendor;
    @SerializedName("showDisclosures")
    private Boolean mShowDisclosures;

    @SerializedName("registration")
    private BillPayRegistrationConfig mRegistration = new BillPayRegistrationConfig();
    @SerializedName("addPayee")
    private BillPayAddPayeeConfig mAddPayee = new BillPayAddPayeeConfig();
    @SerializedName("payment")
    private BillPaymentRulesConfig mRules = new BillPaymentRulesConfig();
    @SerializedName("memo")
    private MemoConfiguration mMemoConfiguration = new MemoConfiguration();
    /**
     * An empty list alone makes isCompleteConfigurationReceived return false.
     */
    @SerializedName("automaticPaymentAmountTypes")
    private List<String> mAutomaticPaymentAmountTypes = new ArrayList<>();

    /**
     * Runs on the finished object, so the pattern it checks is whatever the JSON supplied, or the
     * Validator default if the memo block was absent.
     */
    @Override
    public void postDeSerialization()
    {
        //Do not allow for invalid regex
        if(!Utils.isValidRegex(getMemoValidatorPattern()))
        {
            // This is the same literal the Validator field starts with, so an invalid received
            // pattern behaves as if none had been sent.
            mMemoConfiguration.getValidators().setPattern("^[a-zA-Z0-9-)(.$ %=+]{0,50}$");
        }
    }

    public BillPayAddPayeeConfig getAddPayee() { return mAddPayee; }

    public List<String> getAutomaticPaymentAmountTypes()
    {
        return mAutomaticPaymentAmountTypes;
    }

    public String getBillPayVendor() {
        return billPayVendor;
    }

    /**
     * Parses the stored string on every call; if it is malformed, the exception message is logged
     * under TAG and null is returned, so callers must handle null.
     */
    public URL getEBillEnrollmentScriptURL()
    {
        URL seFacadeUrl;
        try {
            seFacadeUrl = new URL(mEBillEnrollmentScriptURL);
        } catch (MalformedURLException e) {
            seFacadeUrl = null;
            Utils.logMessage(TAG, e.getMessage());
        }

        return seFacadeUrl;
    }

    /**
     * Reads through memo, then validators; postDeSerialization tests this same value.
     */
    public String getMemoValidatorPattern()
    {
        return mMemoConfiguration.getValidators().getPattern();
    }

    public String getPaymentDateModel()
    {
        return mPaymentDateModel;
    }

    public BillPayRegistrationConfig getRegistration() { return mRegistration; }

    public BillPaymentRulesConfig getRules() { return mRules; }

    public Boolean getShowDisclosures() {
        return mShowDisclosures;
    }

    public LocalizationLabel getSuccessMessage()
    {
        return mSuccessMessage;
    }

    /**
     * Returns true only when the date model is a non-empty string, all nine Boolean flags other
     * than showDisclosures are non-null, and at least one automatic amount type is listed. For
     * example, a payload that lacks only supportsPaymentEndDate gives false.
     */
    public boolean isCompleteConfigurationReceived()
    {
        return !TextUtils.isEmpty(mPaymentDateModel) &&
                mRequiresPayeePhoneNumber != null &&
                mSupportsDifferentLastPaymentAmount != null &&
                mSupportsFixedNumberOfPayments != null &&
                mSupportsMultiplePaymentRules != null &&
                mSupportsEditablePaymentRuleEmail != null &&
                mSupportsPaymentDateBeforeDueDate != null &&
                mSupportsPaymentDateOnDueDate != null &&
                mSupportsPaymentEndDate != null &&
                !mAutomaticPaymentAmountTypes.isEmpty() &&
                mSupportsExpeditedPaymentOptions != null;
    }

    public boolean isShutOffSwitch() {
        return mShutOffSwitch;
    }

    public Boolean requiresPayeePhoneNumber()
    {
        return mRequiresPayeePhoneNumber;
    }

    /**
     * Maps the supportsPaymentDateBeforeDueDate key, despite the shorter method name.
     */
    public Boolean supportsDaysBeforeDueDate()
    {
        return mSupportsPaymentDateBeforeDueDate;
    }

    public Boolean supportsDifferentLastPaymentAmount()
    {
        return mSupportsDifferentLastPaymentAmount;
    }

    public Boolean supportsEditablePaymentRuleEmail()
    {
        return mSupportsEditablePaymentRuleEmail;
    }

    public Boolean supportsExpeditedPaymentOptions()
    {
        return mSupportsExpeditedPaymentOptions;
    }

    public Boolean supportsFixedNumberOfPayments()
    {
        return mSupportsFixedNumberOfPayments;
    }

    public Boolean supportsMultiplePaymentRules()
    {
        return mSupportsMultiplePaymentRules;
    }

    /**
     * Maps the supportsPaymentDateOnDueDate key.
     */
    public Boolean supportsOnDueDate()
    {
        return mSupportsPaymentDateOnDueDate;
    }

    public Boolean supportsPaymentEndDate()
    {
        return mSupportsPaymentEndDate;
    }

    /**
     * Limits are kept as strings; when the payment block or a key is absent they default to "1.00"
     * and "99999.99", and parsing them into numbers is left to callers.
     */
    public static class BillPaymentRulesConfig {
        @SerializedName("minimum")
        private String minimum = "1.00";
        @SerializedName("maximum")
        private String maximum = "99999.99";

        public String getMaximum() {
            return maximum;
        }

        public String getMinimum() {
            return minimum;
        }
    }

    public static class BillPayRegistrationConfig
    {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * This shutOffSwitch sits under "addPayee" and is separate from the top-level one; it reads
     * false when absent.
     */
    public static class BillPayAddPayeeConfig
    {
        @SerializedName("shutOffSwitch")
        private boolean shutOffSwitch;

        public boolean isShutOffSwitch() {
            return shutOffSwitch;
        }
    }

    public static class MemoConfiguration
    {
        @SerializedName("validators")
        private Validator mValidators = new Validator();

        /**
         * The constructor is private, so only the enclosing class's field initializer, or Gson
         * through reflection, creates instances.
         */
        private MemoConfiguration() {}

        public Validator getValidators()
        {
            return mValidators;
        }

        public static class Validator
        {
            @SerializedName("pattern")
            private String mPattern = "^[a-zA-Z0-9-)(.$ %=+]{0,50}$";

            public String getPattern()
            {
                return mPattern;
            }

            /**
             * Called by postDeSerialization to replace a pattern that fails Utils.isValidRegex.
             */
            public void setPattern(String inPattern)
            {
                mPattern = inPattern;
            }
        }
    }
}

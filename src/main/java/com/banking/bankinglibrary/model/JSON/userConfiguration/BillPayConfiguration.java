package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rl.c_2;

/**
 * Holds bill-pay settings. After deserialization, postDeSerialization repairs the memo pattern.
 * isCompleteConfigurationReceived tells callers whether every required flag arrived.
 */
public class BillPayConfiguration implements FeatureConfiguration, PostConversionAdapterFactory.IPostConvertible
{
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
     * The Boolean flags below have no initializer, so each stays null until set. Callers must
     * null-check before unboxing, and isCompleteConfigurationReceived relies on that null.
     */
    @c_2("requiresPayeePhoneNumber")
    private Boolean mRequiresPayeePhoneNumber;
    @c_2("paymentDateModel")
    private String mPaymentDateModel;
    @c_2("supportsDifferentLastPaymentAmount")
    private Boolean mSupportsDifferentLastPaymentAmount;
    @c_2("supportsFixedNumberOfPayments")
    private Boolean mSupportsFixedNumberOfPayments;
    @c_2("supportsMultiplePaymentRules")
    private Boolean mSupportsMultiplePaymentRules;
    @c_2("supportsEditablePaymentRuleEmail")
    private Boolean mSupportsEditablePaymentRuleEmail;
    @c_2("supportsPaymentDateBeforeDueDate")
    private Boolean mSupportsPaymentDateBeforeDueDate;
    @c_2("supportsPaymentDateOnDueDate")
    private Boolean mSupportsPaymentDateOnDueDate;
    @c_2("supportsPaymentEndDate")
    private Boolean mSupportsPaymentEndDate;
    /**
     * A primitive, so it reads as false when never set. isCompleteConfigurationReceived cannot
     * detect it missing.
     */
    @c_2("shutOffSwitch")
    private boolean mShutOffSwitch;
    @c_2("eBillEnrollmentScriptURL")
    private String mEBillEnrollmentScriptURL;
    @c_2("supportsExpeditedPaymentOptions")
    private Boolean mSupportsExpeditedPaymentOptions;
    @c_2("successMessage")
    private LocalizationLabel mSuccessMessage = new LocalizationLabel();
    @c_2("billPayVendor")
    private String billPayVendor;
    @c_2("showDisclosures")
    private Boolean mShowDisclosures;

    @c_2("registration")
    private BillPayRegistrationConfig mRegistration = new BillPayRegistrationConfig();
    @c_2("addPayee")
    private BillPayAddPayeeConfig mAddPayee = new BillPayAddPayeeConfig();
    @c_2("payment")
    private BillPaymentRulesConfig mRules = new BillPaymentRulesConfig();
    @c_2("memo")
    private MemoConfiguration mMemoConfiguration = new MemoConfiguration();
    @c_2("automaticPaymentAmountTypes")
    private List<String> mAutomaticPaymentAmountTypes = new ArrayList<>();

    @Override
    public void postDeSerialization()
    {
        //Do not allow for invalid regex
        if(!Utils.isValidRegex(getMemoValidatorPattern()))
        {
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
     * Returns null and logs when the stored string is null, lacks a protocol or is otherwise
     * malformed. Callers must handle null.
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
     * True only when the date model is non-empty, every nullable flag is non-null and at least one
     * automatic payment amount type is present. Vendor, disclosures, shut-off switch and the
     * enrollment URL are not checked.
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

    public Boolean supportsOnDueDate()
    {
        return mSupportsPaymentDateOnDueDate;
    }

    public Boolean supportsPaymentEndDate()
    {
        return mSupportsPaymentEndDate;
    }

    /**
     * Limits are kept as decimal strings with defaults 1.00 and 99999.99. Parsing is left to
     * callers.
     */
    public static class BillPaymentRulesConfig {
        @c_2("minimum")
        private String minimum = "1.00";
        @c_2("maximum")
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
        @c_2("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class BillPayAddPayeeConfig
    {
        @c_2("shutOffSwitch")
        private boolean shutOffSwitch;

        public boolean isShutOffSwitch() {
            return shutOffSwitch;
        }
    }

    public static class MemoConfiguration
    {
        @c_2("validators")
        private Validator mValidators = new Validator();

        /**
         * Private, so only code inside BillPayConfiguration can construct it directly.
         */
        private MemoConfiguration() {}

        public Validator getValidators()
        {
            return mValidators;
        }

        public static class Validator
        {
            @c_2("pattern")
            private String mPattern = "^[a-zA-Z0-9-)(.$ %=+]{0,50}$";

            public String getPattern()
            {
                return mPattern;
            }

            public void setPattern(String inPattern)
            {
                mPattern = inPattern;
            }
        }
    }
}

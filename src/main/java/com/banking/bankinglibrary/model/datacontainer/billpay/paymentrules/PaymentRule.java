/*
 * Holds one payee's payment rule as read by Simple XML and sent back when saved, and moves between
 * Android components as a Parcelable. ruleType says which of the nested rules applies. Both nested
 * rules are themselves Parcelable and written with writeParcelable, so either may be null. The
 * Parcel constructor and writeToParcel must list the ten fields in the same order.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A bill-pay payment rule of a payee: automatic (pays each e-bill) or recurring (pays on a
 * schedule; an automatic rule's recurring part holds only when it ends), the account it pays
 * from and the alerts the user wants. The same object is sent when the rule is saved.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "PaymentRule", strict = false)
public class PaymentRule implements Parcelable {

    /**
     * Android calls createFromParcel with a Parcel positioned at data that writeToParcel produced.
     */
    public static final Creator<PaymentRule> CREATOR = new Creator<PaymentRule>() {
        @Override
        public PaymentRule createFromParcel(Parcel source) {
            return new PaymentRule(source);
        }

        @Override
        public PaymentRule[] newArray(int size) {
            return new PaymentRule[size];
        }
    };

    /** The kind of rule. */
    public enum RuleType {
        AUTOMATIC,
        RECURRING
    }

    /**
     * Set only from XML or a Parcel; there is no setter, so a rule built in code has a null id.
     */
    @Element(name = "id", required = false)
    private String paymentRuleId;
    @Element(name = "payeeId", required = false)
    private String payeeId;
    @Element(name = "accountId", required = false)
    private String accountId;
    @Element(name = "accountName", required = false)
    private String accountName;
    @Element(name = "accountNickname", required = false)
    private String accountNickname;
    /**
     * Simple maps the element text to the enum by constant name, such as AUTOMATIC or RECURRING.
     */
    @Element(name = "ruleType", required = false)
    private RuleType ruleType;
    @Element(name = "automaticRule", required = false)
    private AutomaticRule automaticRule;
    @Element(name = "recurringRule", required = false)
    private RecurringRule recurringRule;
    /**
     * Primitive alert flags read as false when their elements are absent.
     */
    @Element(name = "paymentScheduledAlert", required = false)
    private boolean paymentScheduledAlert;
    @Element(name = "paymentSentAlert", required = false)
    private boolean paymentSentAlert;

    public PaymentRule() {
    }

    protected PaymentRule(Parcel source) {
        paymentRuleId = source.readString();
        payeeId = source.readString();
        accountId = source.readString();
        accountName = source.readString();
        accountNickname = source.readString();
        // The enum travels as its name string. A null name means no rule type, and valueOf throws
        // IllegalArgumentException on a name that is not a constant.
        String type = source.readString();
        ruleType = (type == null) ? null : RuleType.valueOf(type);
        // Nested rules are rebuilt through their own CREATOR; a null written by writeParcelable
        // comes back as null.
        automaticRule = source.readParcelable(AutomaticRule.class.getClassLoader());
        recurringRule = source.readParcelable(RecurringRule.class.getClassLoader());
        paymentScheduledAlert = source.readInt() != 0;
        paymentSentAlert = source.readInt() != 0;
    }

    public String getPaymentRuleId() { return paymentRuleId; }
    public String getPayeeId() { return payeeId; }
    public void setPayeeId(String payeeId) { this.payeeId = payeeId; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public void setAccountNickname(String accountNickname) { this.accountNickname = accountNickname; }
    public RuleType getRuleType() { return ruleType; }
    public void setRuleType(RuleType ruleType) { this.ruleType = ruleType; }
    public AutomaticRule getAutomaticRule() { return automaticRule; }
    public void setAutomaticRule(AutomaticRule automaticRule) { this.automaticRule = automaticRule; }
    public RecurringRule getRecurringRule() { return recurringRule; }
    public void setRecurringRule(RecurringRule recurringRule) { this.recurringRule = recurringRule; }
    public boolean isPaymentScheduledAlert() { return paymentScheduledAlert; }
    public void setIsPaymentScheduledAlert(boolean alert) { paymentScheduledAlert = alert; }
    public boolean isPaymentSentAlert() { return paymentSentAlert; }
    public void setIsPaymentSentAlert(boolean alert) { paymentSentAlert = alert; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor field by field.
        dest.writeString(paymentRuleId);
        dest.writeString(payeeId);
        dest.writeString(accountId);
        dest.writeString(accountName);
        dest.writeString(accountNickname);
        // Writes the name, for example "RECURRING", or null; the Parcel constructor turns these
        // back into RuleType.RECURRING or null.
        dest.writeString(ruleType == null ? null : ruleType.name());
        dest.writeParcelable(automaticRule, flags);
        dest.writeParcelable(recurringRule, flags);
        // Alert flags go out as 1 or 0 and come back through readInt() != 0.
        dest.writeInt(paymentScheduledAlert ? 1 : 0);
        dest.writeInt(paymentSentAlert ? 1 : 0);
    }
}

/*
 * Describes a scheduled payment rule, read from XML by Simple and carried as a Parcelable. Dates
 * and frequency stay as the server's strings, amounts are Money objects written with
 * writeParcelable, and the payment count is an int. The Parcel constructor and writeToParcel read
 * and write the eight fields in one shared order, which has to stay in step.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A rule that pays a fixed amount on a schedule: how often, from which date (ISO), and until an
 * end date or a number of payments (0 = no count), with an optional different last amount, a
 * memo and whether the user is alerted when the rule runs out.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "recurringRule", strict = false)
public class RecurringRule implements Parcelable {

    public static final Creator<RecurringRule> CREATOR = new Creator<RecurringRule>() {
        @Override
        public RecurringRule createFromParcel(Parcel source) {
            return new RecurringRule(source);
        }

        @Override
        public RecurringRule[] newArray(int size) {
            return new RecurringRule[size];
        }
    };

    /**
     * Kept as text; nothing here checks its value.
     */
    @Element(name = "frequency", required = false)
    private String frequency;
    @Element(name = "startDate", required = false)
    private String startDate;
    @Element(name = "endDate", required = false)
    private String endDate;
    /**
     * Primitive, so a missing element reads as 0, which matches the no-count meaning of 0.
     */
    @Element(name = "numberOfPayments", required = false)
    private int numberOfPayments;
    @Element(name = "paymentAmount", required = false)
    private Money paymentAmount;
    /**
     * Null when the element is absent.
     */
    @Element(name = "finalPaymentAmount", required = false)
    private Money finalPaymentAmount;
    @Element(name = "memo", required = false)
    private String memo;
    /**
     * False when the element is absent.
     */
    @Element(name = "modelExpirationAlert", required = false)
    private boolean modelExpirationAlert;

    public RecurringRule() {
    }

    protected RecurringRule(Parcel source) {
        frequency = source.readString();
        startDate = source.readString();
        endDate = source.readString();
        // Read in exactly the order writeToParcel writes: three strings, an int, two Money
        // parcelables, a string and an int flag.
        numberOfPayments = source.readInt();
        // Both Money reads use Money's class loader; a null amount comes back as null.
        paymentAmount = source.readParcelable(Money.class.getClassLoader());
        finalPaymentAmount = source.readParcelable(Money.class.getClassLoader());
        memo = source.readString();
        // Any non-zero int reads as true; writeToParcel only writes 1 or 0.
        modelExpirationAlert = source.readInt() != 0;
    }

    public String getFrequency() { return frequency; }
    public void setFrequency(String frequency) { this.frequency = frequency; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public int getNumberOfPayments() { return numberOfPayments; }
    public void setNumberOfPayments(int numberOfPayments) { this.numberOfPayments = numberOfPayments; }
    public Money getPaymentAmount() { return paymentAmount; }
    public void setPaymentAmount(Money paymentAmount) { this.paymentAmount = paymentAmount; }
    public Money getFinalPaymentAmount() { return finalPaymentAmount; }
    public void setFinalPaymentAmount(Money finalPaymentAmount) { this.finalPaymentAmount = finalPaymentAmount; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public boolean isModelExpirationAlert() { return modelExpirationAlert; }
    public void setIsModelExpirationAlert(boolean alert) { this.modelExpirationAlert = alert; }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(frequency);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(numberOfPayments);
        // Amounts go out as nested parcelables, read back in this same position.
        dest.writeParcelable(paymentAmount, flags);
        dest.writeParcelable(finalPaymentAmount, flags);
        dest.writeString(memo);
        dest.writeInt(modelExpirationAlert ? 1 : 0);
    }
}

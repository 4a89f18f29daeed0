/*
 * Describes an automatic payment rule, read from XML by Simple and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: boolean, int, PaymentAction, String. CREATOR is the hook Android uses to rebuild
 * the object.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.payee.PaymentAction;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A rule that pays each e-bill: when the bill arrives or a number of days before it is due,
 * what it pays (the payment action) and a memo.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "automaticRule", strict = false)
public class AutomaticRule implements Parcelable {

    public static final Creator<AutomaticRule> CREATOR = new Creator<AutomaticRule>() {
        @Override
        public AutomaticRule createFromParcel(Parcel source) {
            return new AutomaticRule(source);
        }

        @Override
        public AutomaticRule[] newArray(int size) {
            return new AutomaticRule[size];
        }
    };

    @Element(name = "payWhenBillArrives", required = false)
    private boolean payWhenBillArrives;
    /**
     * Primitive, so it reads as 0 when the element is absent.
     */
    @Element(name = "daysBeforeDueDate", required = false)
    private int daysBeforeDueDate;
    @Element(name = "paymentAction", required = false)
    private PaymentAction paymentAction;
    @Element(name = "memo", required = false)
    private String memo;

    public AutomaticRule() {
    }

    protected AutomaticRule(Parcel source) {
        // Booleans travel as ints, 1 for true and 0 otherwise, matching writeToParcel.
        payWhenBillArrives = source.readInt() != 0;
        daysBeforeDueDate = source.readInt();
        // The class loader lets the Parcel find PaymentAction; a null action written by
        // writeParcelable reads back as null.
        paymentAction = source.readParcelable(PaymentAction.class.getClassLoader());
        memo = source.readString();
    }

    public boolean isPayWhenBillArrives() { return payWhenBillArrives; }
    public void setPayWhenBillArrives(boolean payWhenBillArrives) { this.payWhenBillArrives = payWhenBillArrives; }
    public int getDaysBeforeDueDate() { return daysBeforeDueDate; }
    public void setDaysBeforeDueDate(int daysBeforeDueDate) { this.daysBeforeDueDate = daysBeforeDueDate; }
    public PaymentAction getPaymentAction() { return paymentAction; }
    public void setPaymentAction(PaymentAction paymentAction) { this.paymentAction = paymentAction; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; changing one side without the other shifts every
        // later field.
        dest.writeInt(payWhenBillArrives ? 1 : 0);
        dest.writeInt(daysBeforeDueDate);
        dest.writeParcelable(paymentAction, flags);
        dest.writeString(memo);
    }
}

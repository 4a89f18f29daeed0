/*
 * Maps a bill payment element in the payment namespace onto mutable fields and carries it between
 * Android components as a Parcelable. Every element is optional, so any field may be null after
 * parsing. Amounts and dates stay text exactly as received, so no parsing or rounding happens
 * here. Setters exist for the date, amount, payee id, funding account, bill id and memo, the
 * values that change before the object is sent back. writeToParcel writes seventeen strings and
 * then the address, and the Parcel constructor reads them in that same order.
 */
package com.banking.bankinglibrary.model.datacontainer.schedulepayment;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.common.Address;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A bill payment: its id and revision, date (ISO), status, amount, the payee, the funding
 * account, the e-bill it pays, the delivery details (expected date, check number, method,
 * address) and the user's memo and the note. The same object is sent when a payment is edited.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "payment", strict = false)
public class Payment implements Parcelable {

    /**
     * Android rebuilds payments from a Parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Element(name = "id", required = false)
    private String paymentId;
    /**
     * Kept as received and parceled with the rest, so an edited payment still carries the revision
     * it was read with.
     */
    @Element(name = "revision", required = false)
    private String revision;
    @Element(name = "paymentDate", required = false)
    private String paymentDate;
    @Element(name = "status", required = false)
    private String paymentStatus;
    /**
     * Holds the server's text unchanged; setAmount stores whatever text it is given, with no
     * validation.
     */
    @Element(name = "amount", required = false)
    private String amount;
    @Element(name = "payeeId", required = false)
    private String payeeId;
    @Element(name = "payeeName", required = false)
    private String payeeName;
    @Element(name = "payeeAccountNumber", required = false)
    private String payeeAccountNumber;
    @Element(name = "expectedDeliveryDate", required = false)
    private String expectedDeliveryDate;
    @Element(name = "confirmationNumber", required = false)
    private String confirmationNumber;
    @Element(name = "fundingAccountId", required = false)
    private String fundingAccountId;
    @Element(name = "accountNickName", required = false)
    private String accountNickName;
    @Element(name = "billId", required = false)
    private String billId;
    @Element(name = "checkNumber", required = false)
    private String checkNumber;
    @Element(name = "deliveryMethod", required = false)
    private String deliveryMethod;
    @Element(name = "memo", required = false)
    private String memo;
    @Element(name = "note", required = false)
    private String note;
    /**
     * A nested element, parceled as a nested Parcelable rather than as strings.
     */
    @Element(name = "address", required = false)
    private Address address;

    public Payment() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one read shifts every later string
     * into the wrong field.
     */
    protected Payment(Parcel source) {
        paymentId = source.readString();
        revision = source.readString();
        paymentDate = source.readString();
        paymentStatus = source.readString();
        amount = source.readString();
        payeeId = source.readString();
        payeeName = source.readString();
        payeeAccountNumber = source.readString();
        expectedDeliveryDate = source.readString();
        confirmationNumber = source.readString();
        fundingAccountId = source.readString();
        accountNickName = source.readString();
        billId = source.readString();
        checkNumber = source.readString();
        deliveryMethod = source.readString();
        memo = source.readString();
        note = source.readString();
        // The address is read last to match the write. readParcelable needs Address's class loader
        // to find its CREATOR, and it returns null when a null address was written.
        address = source.readParcelable(Address.class.getClassLoader());
    }

    public String getPaymentId() { return paymentId; }
    public String getRevision() { return revision; }
    public String getPaymentDate() { return paymentDate; }
    public void setPaymentDate(String paymentDate) { this.paymentDate = paymentDate; }
    public String getPaymentStatus() { return paymentStatus; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPayeeId() { return payeeId; }
    public void setPayeeId(String payeeId) { this.payeeId = payeeId; }
    public String getPayeeName() { return payeeName; }
    public String getPayeeAccountNumber() { return payeeAccountNumber; }
    public String getExpectedDeliveryDate() { return expectedDeliveryDate; }
    public String getConfirmationNumber() { return confirmationNumber; }
    public String getFundingAccountId() { return fundingAccountId; }
    public void setFundingAccountId(String fundingAccountId) { this.fundingAccountId = fundingAccountId; }
    public String getAccountNickName() { return accountNickName; }
    public String getBillId() { return billId; }
    public void setBillId(String billId) { this.billId = billId; }
    public String getCheckNumber() { return checkNumber; }
    public String getDeliveryMethod() { return deliveryMethod; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public String getNote() { return note; }
    public Address getAddress() { return address; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentId);
        dest.writeString(revision);
        dest.writeString(paymentDate);
        dest.writeString(paymentStatus);
        dest.writeString(amount);
        dest.writeString(payeeId);
        dest.writeString(payeeName);
        dest.writeString(payeeAccountNumber);
        dest.writeString(expectedDeliveryDate);
        dest.writeString(confirmationNumber);
        dest.writeString(fundingAccountId);
        dest.writeString(accountNickName);
        dest.writeString(billId);
        dest.writeString(checkNumber);
        dest.writeString(deliveryMethod);
        dest.writeString(memo);
        dest.writeString(note);
        // Written last to match the constructor's final read. The flags are passed on so that the
        // address is written with the same flags.
        dest.writeParcelable(address, flags);
    }
}

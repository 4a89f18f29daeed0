package com.banking.bankinglibrary.model.datacontainer.payee;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.common.Address;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A bill-pay payee: id, name, nickname, the user's account number with the payee, address and
 * phone, whether the payee is managed (known to the bill-pay service) or not, its e-bill
 * status, the last payment made to it, how payments reach it and how many days ahead they must
 * be sent. The same object is sent back when the user edits the payee.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Payee", strict = false)
public class Payee implements Parcelable {

    public static final Creator<Payee> CREATOR = new Creator<Payee>() {
        @Override
        public Payee createFromParcel(Parcel source) {
            return new Payee(source);
        }

        @Override
        public Payee[] newArray(int size) {
            return new Payee[size];
        }
    };

    /** Whether the bill-pay service knows the payee (MANAGED) or only its address (UNMANAGED). */
    public enum PayeeType {
        MANAGED,
        UNMANAGED,
        UNKNOWN
    }

    /** Where the payee's e-bills stand. */
    public enum EBillStatus {
        NOT_AVAILABLE,
        ACTIVE,
        BILLS_AVAILABLE,
        ENROLLMENT_PENDING,
        ENROLLMENT_FAILED,
        UNENROLLMENT_PENDING,
        UNENROLLMENT_FAILED
    }

    @Element(name = "id", required = false)
    private String mPayeeId;
    @Element(name = "name", required = false)
    private String mPayeeName;
    @Element(name = "nickname", required = false)
    private String mPayeeNickName;
    @Element(name = "accountNumber", required = false)
    private String mPayeeAccNumber;
    @Element(name = "address", required = false)
    private Address mAddress;
    @Element(name = "phoneNumber", required = false)
    private String mPhoneNumber;
    @Element(name = "payeeType", required = false)
    private String mPayeeType;
    @Element(name = "eBillStatus", required = false)
    private String mEBillStatus;
    @Element(name = "eBillEditable", required = false)
    private boolean mEbillEditable;
    @Element(name = "lastPaymentAmount", required = false)
    private String mLastPaymentAmount;
    @Element(name = "lastPaymentDate", required = false)
    private String mLastPaymentDate;
    @Element(name = "deliveryMethod", required = false)
    private String mDeliveryMethod;
    @Element(name = "leadDays", required = false)
    private String mLeadDays;

    public Payee() {
    }

    protected Payee(Parcel source) {
        mPayeeId = source.readString();
        mPayeeName = source.readString();
        mPayeeNickName = source.readString();
        mPayeeAccNumber = source.readString();
        mAddress = source.readParcelable(Address.class.getClassLoader());
        mPhoneNumber = source.readString();
        mPayeeType = source.readString();
        mEBillStatus = source.readString();
        mEbillEditable = source.readInt() != 0;
        mLastPaymentAmount = source.readString();
        mLastPaymentDate = source.readString();
        mDeliveryMethod = source.readString();
        mLeadDays = source.readString();
    }

    public String getPayeeId() { return mPayeeId; }
    public String getPayeeName() { return mPayeeName; }
    public void setPayeeName(String payeeName) { mPayeeName = payeeName; }

    /** The name as the user may edit it. */
    public String getPayeeNameForEditing() { return mPayeeName; }

    public String getPayeeNickName() { return mPayeeNickName; }
    public void setPayeeNickName(String payeeNickName) { mPayeeNickName = payeeNickName; }
    public String getPayeeAccNumber() { return mPayeeAccNumber; }
    public void setAccountNumber(String accountNumber) { mPayeeAccNumber = accountNumber; }
    public Address getAddress() { return mAddress; }
    public String getPhoneNumber() { return mPhoneNumber; }
    public void setPayeePhoneNumber(String phoneNumber) { mPhoneNumber = phoneNumber; }

    /** The payee type as the server names it (a PayeeType name). */
    public String getPayeeType() { return mPayeeType; }

    /** The e-bill status; NOT_AVAILABLE when the server gives none or one not known here. */
    public EBillStatus getEBillStatus() {
        if (mEBillStatus != null) {
            for (EBillStatus status : EBillStatus.values()) {
                if (status.name().equalsIgnoreCase(mEBillStatus)) {
                    return status;
                }
            }
        }
        return EBillStatus.NOT_AVAILABLE;
    }

    public boolean isEbillEditable() { return mEbillEditable; }
    public String getLastPaymentAmount() { return mLastPaymentAmount; }
    public String getLastPaymentDate() { return mLastPaymentDate; }
    public String getDeliveryMethod() { return mDeliveryMethod; }
    public String getLeadDays() { return mLeadDays; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPayeeId);
        dest.writeString(mPayeeName);
        dest.writeString(mPayeeNickName);
        dest.writeString(mPayeeAccNumber);
        dest.writeParcelable(mAddress, flags);
        dest.writeString(mPhoneNumber);
        dest.writeString(mPayeeType);
        dest.writeString(mEBillStatus);
        dest.writeInt(mEbillEditable ? 1 : 0);
        dest.writeString(mLastPaymentAmount);
        dest.writeString(mLastPaymentDate);
        dest.writeString(mDeliveryMethod);
        dest.writeString(mLeadDays);
    }
}

package com.banking.bankinglibrary.model.datacontainer.eBill;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * EBill
 * This class hold information about single ebill.
 */

@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Bill", strict = false)
public class EBill extends BaseDataContainer implements Comparable<EBill>, Parcelable {

    /**
     * Creator used by the Android parcel framework. It passes a null marker because the marker
     * type only keeps the Parcel constructor from being called by accident.
     */
    public static final Parcelable.Creator<EBill> CREATOR = new Parcelable.Creator<EBill>() {
        @Override
        public EBill createFromParcel(Parcel source) {
            return new EBill(source, null);
        }

        @Override
        public EBill[] newArray(int size) {
            return new EBill[size];
        }
    };

    @Element(name = "id", required = false)
    private String mBillId;

    @Element(name = "revision", required = false)
    private String mRevision;

    @Element(name = "payeeId", required = false)
    private String mPayeeId;

    /**
     * Stays "" when the XML has no payeeName element. getPayeeName falls back to it when there is
     * no nickname.
     */
    @Element(name = "payeeName", required = false)
    private String mPayeeName = "";

    @Element(name = "payeeNickname", required = false)
    private String mPayeeNickName;

    @Element(name = "status", required = false)
    private String mPaymentStatus;

    @Element(name = "dueDate", required = false)
    private String mDueDate;

    @Element(name = "statementDate", required = false)
    private String mStatementDate;

    @Element(name = "viewDate", required = false)
    private String mViewDate;
    
    @Element(name = "recievedDate", required = false)
    private String mReceivedDate;

    @Element(name = "dueAmount", required = false)
    private Money mDueAmountMoney;

    @Element(name = "minDueAmount", required = false)
    private Money mMinDueAmountMoney;

    @Element(name = "balanceAmount", required = false)
    private Money mBalanceAmountMoney;
    
    /**
     * inline = true means payment elements sit directly under Bill with no wrapper element. The
     * list starts empty, and the Parcel constructor appends to it.
     */
    @ElementList(entry = "payment", inline = true, required = false)
    private List<Payment> mPayments = new ArrayList<Payment>();

    /* (non-Javadoc)
     * Compare eBills by Date and Payee Name 
     */
    @Override
    public int compareTo(EBill bill) {
        // Bills are ordered by due date first, then by display name (nickname when set) ignoring
        // case. If either due date fails to parse, dates are skipped and names decide. If a name
        // is also null, the bills compare equal (0).
        int cmp = 0;
        if(DateTimeUtils.parseIsoDate(mDueDate) != null && DateTimeUtils.parseIsoDate(bill.mDueDate) != null)
        	cmp = DateTimeUtils.parseIsoDate(mDueDate).compareTo(DateTimeUtils.parseIsoDate(bill.mDueDate));
         //compare by payee name if cmp value is 0
        if (cmp == 0 && getPayeeName() != null && bill.getPayeeName() != null) {
            cmp = getPayeeName().compareToIgnoreCase(bill.getPayeeName());
        }

       return cmp;
    }

    /**
     * Constructor
     * @param source The Parcel to be read.
     * @param marker Prevent access to this constructor by accident.
     */
    public EBill(Parcel source, ParcelAccessMarker marker) {
        this(source);
    }

    /**
     * Instantiates a new e bill.
     */
    public EBill() {
    }

    /**
     * Instantiates a new e bill.
     *
     * @param source the source
     */
    private EBill(Parcel source) {
        // The read order must match writeToParcel field for field. A mismatch silently puts values
        // into the wrong members.
        mBillId = source.readString();
        mRevision = source.readString();
        mPayeeId = source.readString();
        mPayeeName = source.readString();
        mPayeeNickName = source.readString();
        mPaymentStatus = source.readString();
        mDueDate = source.readString();
        mStatementDate = source.readString();
        mViewDate = source.readString();
        mReceivedDate = source.readString();
        // readValue pairs with writeValue on the same position in the stream and restores a
        // written null as null.
        mDueAmountMoney = (Money) source.readValue(Money.class.getClassLoader());
        mMinDueAmountMoney = (Money) source.readValue(Money.class.getClassLoader());
        mBalanceAmountMoney = (Money) source.readValue(Money.class.getClassLoader());
        // Payments come back as a Parcelable array and are appended in order to the list from the
        // field initializer. A null array leaves the list empty.
        Parcelable[] item = source.readParcelableArray(Payment.class.getClassLoader());
        if (item != null) {
            for (int idx = 0, length = item.length; idx < length; idx++) {
                mPayments.add((Payment) item[idx]);
            }
        }
    }
    

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns balance amount.
     *
     * @return Balance amount
     */
    public String getBalanceAmount() {
        return mBalanceAmountMoney.getAmount();
    }

    /**
     * Returns bill ID.
     *
     * @return Bill ID
     */
    public String getBillId() {
        return mBillId;
    }

    /**
     * Returns due amount.
     *
     * @return Due amount
     */
    public String getDueAmount() {
        return mDueAmountMoney.getAmount();
    }

    /**
     * Returns due date.
     *
     * @return Due date
     */
    public String getDueDate() {
        return mDueDate;
    }

    /**
     * Returns minimum due amount.
     *
     * @return Minimum due amount
     */
    public String getMinDueAmount() {
        return mMinDueAmountMoney.getAmount();
    }
    
    /**
     * Returns payee id.
     *
     * @return Payee id
     */
    public String getPayeeId() {
        return mPayeeId;
    }

    /**
     * Returns payee name.
     *
     * @return Payee name
     */
    public String getPayeeName() {
        // Use nickname if one is available
        final String name = !TextUtils.isEmpty(mPayeeNickName) ? mPayeeNickName : mPayeeName;
        return name;
    }
    
    /**
     * Returns payment status.
     *
     * @return Payment status
     */
    public String getPaymentStatus() {
        return mPaymentStatus;
    }

    /**
     * Returns the payments of the eBill.
     *
     * @return Payments of the eBill
     */
    public List<Payment> getPayments() {
        // Returns the backing list, not a copy, so changes made by callers alter this bill.
        return mPayments; 
    }

    /**
     * Returns last received date.
     *
     * @return Last received date
     */
    public String getReceivedDate() {
        return mReceivedDate;
    }

    /**
     * Returns eBill revision.
     *
     * @return Revision
     */
    public String getRevision() {
        return mRevision;
    }

    /**
     * Returns statement date for the eBill.
     *
     * @return Statement date
     */
    public String getStatementDate() {
        return mStatementDate;
    }

    /**
     * Sets Bill id.
     *
     * @param BillId New BillId
     */
    public void setBillId(String BillId) {
        mBillId = BillId;
    }

    /**
     * Sets payment status.
     *
     * @param status Payment status
     */
    public void setPaymentStatus(String status) {
        mPaymentStatus = status;
    }

    /**
     * Sets revision.
     *
     * @param revision New revision
     */
    public void setRevision(String revision) {
        mRevision = revision;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBillId);
        dest.writeString(mRevision);
        dest.writeString(mPayeeId);
        dest.writeString(mPayeeName);
        dest.writeString(mPayeeNickName);
        dest.writeString(mPaymentStatus);
        dest.writeString(mDueDate);
        dest.writeString(mStatementDate);
        dest.writeString(mViewDate);
        dest.writeString(mReceivedDate);
        dest.writeValue(mDueAmountMoney);
        dest.writeValue(mMinDueAmountMoney);
        dest.writeValue(mBalanceAmountMoney);
        // The array is sized to the list, so toArray fills it in place. Payments enter the parcel
        // in list order, and the Parcel constructor appends them back in the same order.
        Parcelable[] item = new Parcelable[mPayments.size()];
        mPayments.toArray(item);
        dest.writeParcelableArray(item, flags);
    }
}

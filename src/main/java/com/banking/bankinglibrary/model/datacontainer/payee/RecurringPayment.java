package com.banking.bankinglibrary.model.datacontainer.payee;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The data container for a recurring payment.
 */
@Root(strict = false,
      name = "recurringPayment")
public class RecurringPayment implements Parcelable {

    /***********************************************************************************************
     * STATIC VARIABLES ****************************************************************************
     **********************************************************************************************/

    /**
     * Required by {@link Parcelable}. Defines how this object should be created from a parcel.
     */
    public static final Creator<RecurringPayment> CREATOR = new Creator<RecurringPayment>() {
        @Override
        public RecurringPayment createFromParcel(final Parcel source) {

            return new RecurringPayment(source, null);
        }

        @Override
        public RecurringPayment[] newArray(final int size) {

            return new RecurringPayment[size];
        }
    };

    /***********************************************************************************************
     * MEMBER VARIABLES ****************************************************************************
     **********************************************************************************************/

    @Element(name = "accountId",
             required = false)
    private String mAccountId;

    @Element(name = "accountName",
             required = false)
    private String mAccountName;

    @Element(name = "accountNickname",
             required = false)
    private String mAccountNickname;

    @Element(name = "paymentAmount",
             required = false)
    private Money mPaymentAmount;

    @Element(name = "frequency",
             required = false)
    private String mFrequency;

    @Element(name = "startDate",
             required = false)
    private String mStartDate;

    /**
     * Simple XML sets these fields directly, bypassing the setters, so a parsed object can carry
     * both an end date and a number of payments.
     */
    @Element(name = "endDate",
             required = false)
    private String mEndDate;

    /* We use the object over the primative so that nullness is available to us easily */
    @Element(name = "numberOfPayments",
             required = false)
    private Integer mNumberOfPayments;

    /**
     * data = true makes Simple XML write the memo as a CDATA section.
     */
    @Element(data = true,
             name = "memo",
             required = false)
    private String mMemo;

    /***********************************************************************************************
     * CONSTRUCTOR *********************************************************************************
     **********************************************************************************************/

    /**
     * Public parcelable constructor. Currently sends directly to
     * {@link #RecurringPayment(android.os.Parcel)}.
     *
     * @param source The parcel to pull values from.
     * @param marker Marker parameter that distinguishes this constructor; passed as null.
     */
    public RecurringPayment(final Parcel source,
                            final RecurringAccessMarker marker) {
        this(source);
    }

    /**
     * The public default constructor.
     */
    public RecurringPayment() {

    }

    /**
     * The parcelable constructor. Reads in values per {@link #writeToParcel(android.os.Parcel, int)}
     *
     * @param source The parcel being used to recreate the object.
     */
    private RecurringPayment(final Parcel source) {

        // Reads in exactly the order writeToParcel writes: account id, name, nickname, payment
        // amount, frequency, start date, end date, number of payments, memo. A new field must be
        // added at the same position on both sides.
        super();

        this.mAccountId = source.readString();
        this.mAccountName = source.readString();
        this.mAccountNickname = source.readString();
        this.mPaymentAmount = (Money) source.readValue(Money.class.getClassLoader());
        this.mFrequency = source.readString();
        this.mStartDate = source.readString();
        this.mEndDate = source.readString();
        // readValue keeps an unset count as null rather than 0, which a plain int read could not
        // represent.
        this.mNumberOfPayments = (Integer) source.readValue(Integer.class.getClassLoader());
        this.mMemo = source.readString();
    }

    /***********************************************************************************************
     * GETTERS *************************************************************************************
     **********************************************************************************************/

    /**
     * Required by {@link Parcelable}. This implementation has nothing special to return.
     *
     * @return 0
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Gets the recurring payment's account id.
     *
     * @return The account id.
     */
    public String getAccountId() {

        return this.mAccountId;
    }

    /**
     * Gets the recurring payment's account name.
     *
     * @return The account name.
     */
    public String getAccountName() {

        return this.mAccountName;
    }

    /**
     * Gets the recurring payment's account nickname.
     *
     * @return The account nickname.
     */
    public String getAccountNickname() {

        return this.mAccountNickname;
    }

    /**
     * Gets the recurring payment's end date.
     *
     * @return The end date.
     */
    public String getEndDate() {

        return this.mEndDate;
    }

    /**
     * Gets the recurring payment's frequency.
     *
     * @return The frequency.
     */
    public String getFrequency() {

        return this.mFrequency;
    }

    /**
     * Gets the recurring payment's memo.
     *
     * @return The memo.
     */
    public String getMemo() {

        return this.mMemo;
    }

    /**
     * Gets the amount for the recurring payment.
     *
     * @return The amount.
     */
    public Money getPaymentAmount() {

        return this.mPaymentAmount;
    }

    /**
     * Gets the start date for the recurring payment.
     *
     * @return The start date.
     */
    public String getStartDate() {

        return this.mStartDate;
    }

    /**
     * Helper method for retrieving the number of payments part of the recurring payment.
     *
     * @return The number of payments listed in the object, or 0 if none are set.
     */
    public int getmNumberOfPayments() {

        // 0 is returned both when the count is unset and when parsing stored 0. The setter never
        // stores 0 or less.
        if (mNumberOfPayments != null) {
            return mNumberOfPayments;
        } else {
            return 0;
        }
    }

    /***********************************************************************************************
     * SETTERS *************************************************************************************
     **********************************************************************************************/

    /**
     * Allows for updating of the recurring payment's account id.
     *
     * @param newAccountId The new account id.
     */
    public void setAccountId(final String newAccountId) {

        this.mAccountId = newAccountId;
    }

    /**
     * Allows for updating of the recurring payment's account name.
     *
     * @param newAccountName The new account name.
     */
    public void setAccountName(final String newAccountName) {

        this.mAccountName = newAccountName;
    }

    /**
     * Allows for updating of the recurring payment's account nickname.
     *
     * @param newAccountNickname The new account nickname.
     */
    public void setAccountNickname(final String newAccountNickname) {

        this.mAccountNickname = newAccountNickname;
    }

    /**
     * Allows for updating of the recurring payment's end date. Also, if the date set here is not
     * null, then the numberOfPayments will be forced to be null.
     *
     * @param newEndDate The new end date.
     */
    public void setEndDate(final String newEndDate) {

        // Only a non-null end date clears the count; passing null leaves any stored count in
        // place. Example: setNumberOfPayments(12) and then setEndDate with a date leaves the count
        // null, so getmNumberOfPayments returns 0.
        this.mEndDate = newEndDate;

        // End date and number of payments are mutually exclusive
        if (newEndDate != null) {
            this.mNumberOfPayments = null;
        }
    }

    /**
     * Allows for updating of the recurring payment's frequency.
     *
     * @param newFrequency The new frequency.
     */
    public void setFrequency(final String newFrequency) {

        this.mFrequency = newFrequency;
    }

    /**
     * Allows for updating of the recurring payment's memo.
     *
     * @param newMemo The new memo.
     */
    public void setMemo(final String newMemo) {

        this.mMemo = newMemo;
    }

    /**
     * Sets the number of payments for the recurring payment. Also, as this value is mutually
     * exclusive to the `endDate`, whenever this number is set properly (above 0), then `endDate` is
     * forced to be null.
     *
     * @param newNumberOfPayments The new number of payments. Must be above 0. This will effectively
     *                            clear out the value if it's 0 or lower.
     */
    public void setNumberOfPayments(final int newNumberOfPayments) {

        // Only store the value if it's greater than 0.
        if (newNumberOfPayments > 0) {
            this.mNumberOfPayments = newNumberOfPayments;
        }
        // Anything else clears the value
        else {
            // Zero and negative values store null, which getmNumberOfPayments reports as 0.
            this.mNumberOfPayments = null;
        }

        // When this is added, endDate is no longer valid
        if (this.mNumberOfPayments != null) {
            // A value of 0 or less leaves the end date untouched. Example: with an end date set,
            // setNumberOfPayments(0) keeps it, while setNumberOfPayments(3) clears it.
            this.mEndDate = null;
        }
    }

    /**
     * Allows for updating of the amount for any payments that are part of the recurring payment.
     *
     * @param newPaymentAmount The new amount.
     */
    public void setPaymentAmount(final Money newPaymentAmount) {

        this.mPaymentAmount = newPaymentAmount;
    }

    /**
     * Allows for updating of the recurring payment's start date.
     *
     * @param newStartDate The new start date.
     */
    public void setStartDate(final String newStartDate) {

        this.mStartDate = newStartDate;
    }

    /***********************************************************************************************
     * PARCELABLE INTERFACE ************************************************************************
     **********************************************************************************************/

    /**
     * Required by the {@link Parcelable} interface.
     *
     * @param destination The parcel being written to.
     * @param flags       Flags for writing to a parcel. Not used
     *                    directly in this particular implementation.
     */
    @Override
    public void writeToParcel(final Parcel destination,
                              final int flags) {

        // Order must stay in step with the private Parcel constructor. writeValue for the amount
        // and the count keeps null distinct from a value.
        destination.writeString(this.mAccountId);
        destination.writeString(this.mAccountName);
        destination.writeString(this.mAccountNickname);
        destination.writeValue(this.mPaymentAmount);
        destination.writeString(this.mFrequency);
        destination.writeString(this.mStartDate);
        destination.writeString(this.mEndDate);
        destination.writeValue(this.mNumberOfPayments);
        destination.writeString(this.mMemo);
    }
}

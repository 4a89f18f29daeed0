/*
 * Holds an amount exactly as the server sends it. The amount stays text and is never parsed, so no
 * rounding happens here. Simple XML fills it from "amount" and "currencyCode". The Parcelable
 * CREATOR and writeToParcel move the same two strings in the same order.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * An amount of money as the server writes it: the amount as text and its currency code.
 */
@Root(strict = false)
public class Money implements Parcelable, Serializable {

    /**
     * Reads the amount first and the currency code second, mirroring writeToParcel. Either string
     * may be null.
     */
    public static final Creator<Money> CREATOR = new Creator<Money>() {
        @Override
        public Money createFromParcel(Parcel source) {
            Money money = new Money();
            money.mAmount = source.readString();
            money.mCurrenyCode = source.readString();
            return money;
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }
    };

    @Element(name = "amount", required = false)
    private String mAmount;

    @Element(name = "currencyCode", required = false)
    private String mCurrenyCode;

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getCurrenyCode() {
        return mCurrenyCode;
    }

    public void setCurrenyCode(String currenyCode) {
        mCurrenyCode = currenyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the amount and then the currency code; CREATOR depends on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAmount);
        dest.writeString(mCurrenyCode);
    }
}

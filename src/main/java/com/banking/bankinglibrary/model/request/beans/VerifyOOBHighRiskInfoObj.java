/*
 * Sent as request type 1049, and Parcelable so it can travel in an intent. Only the transaction id
 * and state handle go into the parcel. The receiving side rebuilds the object through the no-arg
 * constructor, which sets the request type and Please_wait message again.
 */
package com.banking.bankinglibrary.model.request.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.R;

/**
 * Verifies a high-risk out-of-band challenge: its transaction id and state handle. The polling
 * screen hands it to OOBPollingService in an intent.
 */
public class VerifyOOBHighRiskInfoObj extends BaseInfoObj implements Parcelable {

    public static final Creator<VerifyOOBHighRiskInfoObj> CREATOR = new Creator<VerifyOOBHighRiskInfoObj>() {
        @Override
        public VerifyOOBHighRiskInfoObj createFromParcel(Parcel in) {
            // Only the two strings are restored, so anything else set on the base object before
            // parceling does not arrive.
            VerifyOOBHighRiskInfoObj info = new VerifyOOBHighRiskInfoObj();
            // Reads must follow the write order in writeToParcel, transaction id first and state
            // handle second; changing the order on only one side swaps the two values.
            info.mTrnxId = in.readString();
            info.mStateHandle = in.readString();
            return info;
        }

        @Override
        public VerifyOOBHighRiskInfoObj[] newArray(int size) {
            return new VerifyOOBHighRiskInfoObj[size];
        }
    };

    private String mTrnxId;
    private String mStateHandle;

    public VerifyOOBHighRiskInfoObj() {
        setRequestType(1049);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getTrnxId() {
        return mTrnxId;
    }

    public void setTrnxId(String trnxId) {
        mTrnxId = trnxId;
    }

    public String getStateHandle() {
        return mStateHandle;
    }

    public void setStateHandle(String stateHandle) {
        mStateHandle = stateHandle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrnxId);
        dest.writeString(mStateHandle);
    }
}

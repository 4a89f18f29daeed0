package com.banking.bankinglibrary.model.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A web-view load error to let pass once: the error code expected for one URL (a download the
 * browser hands off, for instance).
 */
public class WebViewResourceIgnorableErrors implements Parcelable {

    public static final Creator<WebViewResourceIgnorableErrors> CREATOR = new Creator<WebViewResourceIgnorableErrors>() {
        @Override
        public WebViewResourceIgnorableErrors createFromParcel(Parcel source) {
            return new WebViewResourceIgnorableErrors(source.readInt(), source.readString());
        }

        @Override
        public WebViewResourceIgnorableErrors[] newArray(int size) {
            return new WebViewResourceIgnorableErrors[size];
        }
    };

    private final int mErrorCode;

    private final String mUrl;

    public WebViewResourceIgnorableErrors(int errorCode, String url) {
        mErrorCode = errorCode;
        mUrl = url;
    }

    /**
     * True when the error is the expected code for the expected URL.
     */
    public boolean matches(int errorCode, String url) {
        return mErrorCode == errorCode && TextUtils.equals(mUrl, url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorCode);
        dest.writeString(mUrl);
    }
}

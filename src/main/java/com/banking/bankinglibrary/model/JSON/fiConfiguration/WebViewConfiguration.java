package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "webView" section of the FI configuration: whether the SSO browser reports non-fatal load
 * errors, and the SSO urls that start a video call.
 */
public class WebViewConfiguration implements FIConfiguration {
    @SerializedName("nonFatalErrorsCheckEnabled")
    private boolean mNonFatalErrorsCheckEnabled;
    @SerializedName("videoCallSSO")
    private List<String> mVideoCallSSO = new ArrayList<>();

    public boolean isNonFatalErrorsCheckEnabled() {
        return mNonFatalErrorsCheckEnabled;
    }

    public List<String> getVideoCallSSO() {
        return mVideoCallSSO;
    }
}

package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthentication;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer to a sign-in that may need a second factor: the MFA type and status, the user's
 * destinations (display list, and by number the call and SMS contacts), the TOTP token id and the
 * flags for first-time OOB users, MFA set-up and the TOTP prompt; the APX answer it came from.
 */
public class MFADataContainer extends BaseDataContainer {

    private String mMFAType;
    private String mMFAStatus;
    private List<String> mDisplayNumberList = new ArrayList<>();
    private Map<String, ContactInfo> mCallMap = new HashMap<>();
    private Map<String, ContactInfo> mSmsMap = new HashMap<>();
    private String mTotpTokenId;
    private boolean mFirstTimeOOBUser;
    private boolean mSetupMfa;
    private boolean mTotpPromptEnabled;
    private APXAuthentication mApxAuthenticationResponse;

    public String getMFAType() {
        return mMFAType;
    }

    public void setMFAType(String value) {
        mMFAType = value;
    }

    public String getMFAStatus() {
        return mMFAStatus;
    }

    public void setMFAStatus(String value) {
        mMFAStatus = value;
    }

    public List<String> getDisplayNumberList() {
        return mDisplayNumberList;
    }

    public void setDisplayNumberList(List<String> value) {
        mDisplayNumberList = value;
    }

    public Map<String, ContactInfo> getCallMap() {
        return mCallMap;
    }

    public void setCallMap(Map<String, ContactInfo> value) {
        mCallMap = value;
    }

    public Map<String, ContactInfo> getSmsMap() {
        return mSmsMap;
    }

    public void setSmsMap(Map<String, ContactInfo> value) {
        mSmsMap = value;
    }

    public String getTotpTokenId() {
        return mTotpTokenId;
    }

    public void setTotpTokenId(String value) {
        mTotpTokenId = value;
    }

    public boolean isFirstTimeOOBUser() {
        return mFirstTimeOOBUser;
    }

    public void setFirstTimeOOBUser(boolean value) {
        mFirstTimeOOBUser = value;
    }

    public boolean isSetupMfa() {
        return mSetupMfa;
    }

    public void setSetupMfa(boolean value) {
        mSetupMfa = value;
    }

    public boolean isTotpPromptEnabled() {
        return mTotpPromptEnabled;
    }

    public void setTotpPromptEnabled(boolean value) {
        mTotpPromptEnabled = value;
    }

    public APXAuthentication getApxAuthenticationResponse() {
        return mApxAuthenticationResponse;
    }

    public void setApxAuthenticationResponse(APXAuthentication value) {
        mApxAuthenticationResponse = value;
    }
}

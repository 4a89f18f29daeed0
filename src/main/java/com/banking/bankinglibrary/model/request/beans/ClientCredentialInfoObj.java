package com.banking.bankinglibrary.model.request.beans;

/**
 * Sign-in with client credentials (request type 1028). The user name and password, and the
 * one-time code when one is asked for, travel in the signed Authorization header, not in a body.
 */
public class ClientCredentialInfoObj extends BaseInfoObj {
    private String mUserName;
    private String mPassword;
    private String mTotpTokenId;
    private String mOneTimePasscode;

    public ClientCredentialInfoObj() {
        setRequestType(1028);
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getTotpTokenId() {
        return mTotpTokenId;
    }

    public void setTotpTokenId(String totpTokenId) {
        mTotpTokenId = totpTokenId;
    }

    public String getOneTimePasscode() {
        return mOneTimePasscode;
    }

    public void setOneTimePasscode(String oneTimePasscode) {
        mOneTimePasscode = oneTimePasscode;
    }
}

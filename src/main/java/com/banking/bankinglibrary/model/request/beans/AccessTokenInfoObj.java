/*
 * Holds the sign-in and profile-linking values as plain fields with getters and setters, with no
 * XML annotations. Nothing here decides which values are sent, and nothing checks which fields are
 * set. Unset strings stay null, and mProfileSwitching stays false.
 */
package com.banking.bankinglibrary.model.request.beans;

/**
 * The access-token request after sign-in, type 1013: the credentials when they are sent again,
 * and, when switching or linking profiles, the current user and the linking consumer key/secret.
 */
public class AccessTokenInfoObj extends BaseInfoObj {
    private String mUserName;
    private String mPassword;
    /**
     * Defaults to false, and setting it neither fills nor clears any other field.
     */
    private boolean mProfileSwitching;
    private String mCurrentlyLoggedInUserName;
    private String mLinkingConsumerKey;
    private String mLinkingConsumerSecret;

    /**
     * Sets the request type in the constructor, so every instance is an access-token request
     * unless setRequestType is called later.
     */
    public AccessTokenInfoObj() {
        setRequestType(1013);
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

    public boolean isProfileSwitching() {
        return mProfileSwitching;
    }

    public void setProfileSwitching(boolean profileSwitching) {
        mProfileSwitching = profileSwitching;
    }

    public String getCurrentlyLoggedInUserName() {
        return mCurrentlyLoggedInUserName;
    }

    public void setCurrentlyLoggedInUserName(String currentlyLoggedInUserName) {
        mCurrentlyLoggedInUserName = currentlyLoggedInUserName;
    }

    public String getLinkingConsumerKey() {
        return mLinkingConsumerKey;
    }

    public void setLinkingConsumerKey(String linkingConsumerKey) {
        mLinkingConsumerKey = linkingConsumerKey;
    }

    public String getLinkingConsumerSecret() {
        return mLinkingConsumerSecret;
    }

    public void setLinkingConsumerSecret(String linkingConsumerSecret) {
        mLinkingConsumerSecret = linkingConsumerSecret;
    }
}

/*
 * Builds request type 1057, whose three string fields become the userName, newPassword and
 * oldPassword elements under a ChangePassword root. The three-argument constructor chains to the
 * no-argument one and then fills the fields, which the setters can still change. No loading
 * message is set here, unlike most other beans in this package.
 */
package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The change-password request, type 1057, written whole as the body: a ChangePassword document
 * with the user name, the new password and the old one.
 */
@Root(name = "ChangePassword", strict = false)
public class ChangePasswordInfoObj extends BaseInfoObj {

    /**
     * All three elements are optional, so a field left null is omitted from the document instead
     * of stopping serialization.
     */
    @Element(name = "userName", required = false)
    private String mUserName;

    @Element(name = "newPassword", required = false)
    private String mNewPassword;

    @Element(name = "oldPassword", required = false)
    private String mOldPassword;

    public ChangePasswordInfoObj() {
        setRequestType(1057);
    }

    public ChangePasswordInfoObj(String userName, String newPassword, String oldPassword) {
        // Chaining keeps the request type in the no-argument constructor alone.
        this();
        mUserName = userName;
        mNewPassword = newPassword;
        mOldPassword = oldPassword;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    public void setNewPassword(String newPassword) {
        mNewPassword = newPassword;
    }

    public String getOldPassword() {
        return mOldPassword;
    }

    public void setOldPassword(String oldPassword) {
        mOldPassword = oldPassword;
    }
}

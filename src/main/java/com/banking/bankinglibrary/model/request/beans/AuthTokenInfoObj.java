package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The auth-token request at sign-in, type 1025, written whole as the body: an AuthToken document
 * (the same root and namespaces as VerifyOTPInfoObj) whose authInfo holds the user name, the
 * password and, once the device is known, its consumer key.
 */
@Root(name = "AuthToken", strict = false)
@NamespaceList({
        @Namespace(prefix = "ns2", reference = "http://schema.example/fs/common/v2"),
        @Namespace(reference = "http://schema.example/platform/integration/identity/authToken/v2"),
        @Namespace(prefix = "ns3", reference = "http://schema.example/domain/banking/notification/v2")
})
public class AuthTokenInfoObj extends BaseInfoObj {

    @Element(name = "userName", required = false)
    @Path("authInfo")
    private String mUserName;

    @Element(name = "password", required = false)
    @Path("authInfo")
    private String mPassword;

    @Element(name = "consumerKey", required = false)
    @Path("authInfo")
    private String mConsumerKey;

    @Element(name = "requestChannel")
    private String mRequestChannel = "MOBILE_APP";

    public AuthTokenInfoObj() {
        setRequestType(1025);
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

    public String getConsumerKey() {
        return mConsumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        mConsumerKey = consumerKey;
    }
}

package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The auth-token request of a biometric sign-in, type 1059, written whole as the body: an
 * AuthToken document (the same root and namespaces as AuthTokenInfoObj) whose alternateAuthInfo
 * holds the institution id, the kind of biometric and the stored alternate credential.
 */
@Root(name = "AuthToken", strict = false)
@NamespaceList({
        @Namespace(prefix = "ns2", reference = "http://schema.example/fs/common/v2"),
        @Namespace(reference = "http://schema.example/platform/integration/identity/authToken/v2"),
        @Namespace(prefix = "ns3", reference = "http://schema.example/domain/banking/notification/v2")
})
public class AuthTokenAlternateInfoObj extends BaseInfoObj {

    @Element(name = "fiId", required = false)
    @Path("alternateAuthInfo")
    private String fiId;

    @Element(name = "type", required = false)
    @Path("alternateAuthInfo")
    private String type;

    @Element(name = "value", required = false)
    @Path("alternateAuthInfo")
    private String value;

    @Element(name = "requestChannel")
    private String mRequestChannel = "MOBILE_APP";

    public AuthTokenAlternateInfoObj() {
        setRequestType(1059);
    }

    public String getFiId() {
        return fiId;
    }

    public void setFiId(String fiId) {
        this.fiId = fiId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

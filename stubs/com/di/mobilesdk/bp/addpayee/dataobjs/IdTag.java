// Stand-in for the bill-pay SDK's merchant id (com.di.mobilesdk, not served by any registry).
package com.di.mobilesdk.bp.addpayee.dataobjs;

/** A merchant's id within the id domain that issued it. */
public class IdTag {
    private final String domainId;
    private final String value;

    public IdTag(String domainId, String value) {
        this.domainId = domainId;
        this.value = value;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getValue() {
        return value;
    }
}

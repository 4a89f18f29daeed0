// Stand-in for the bill-pay SDK's record times (com.di.mobilesdk, not served by any registry).
package com.di.mobilesdk.bp.addpayee.dataobjs;

/** When a merchant record was created and last changed. */
public class MetaDataTag {
    private final String createdTime;
    private final String lastUpdatedTime;

    public MetaDataTag(String createdTime, String lastUpdatedTime) {
        this.createdTime = createdTime;
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }
}

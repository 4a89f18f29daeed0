// Stand-in for the bill-pay SDK's merchant (a common payee) record (com.di.mobilesdk, not served by any registry).
package com.di.mobilesdk.bp.addpayee.dataobjs;

import java.util.ArrayList;
import java.util.List;

/** A merchant the user may add as a payee: its name, aliases, group and account-number help. */
public class MerchantTag {
    private final String name;
    private final IdTag id;
    private final MetaDataTag metaData;
    private final List<String> alias = new ArrayList<>();
    private boolean global;
    private String groupName;
    private String accountNumberHelpText;
    private String revision;

    public MerchantTag(String name, IdTag id, MetaDataTag metaData) {
        this.name = name;
        this.id = id;
        this.metaData = metaData;
    }

    public String getName() {
        return name;
    }

    public IdTag getId() {
        return id;
    }

    public MetaDataTag getMetaData() {
        return metaData;
    }

    public List<String> getAlias() {
        return alias;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAccountNumberHelpText() {
        return accountNumberHelpText;
    }

    public void setAccountNumberHelpText(String accountNumberHelpText) {
        this.accountNumberHelpText = accountNumberHelpText;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }
}

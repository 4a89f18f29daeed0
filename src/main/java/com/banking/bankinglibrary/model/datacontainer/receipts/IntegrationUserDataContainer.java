package com.banking.bankinglibrary.model.datacontainer.receipts;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The receipts service's integration user of the signed-in customer: its internal id starts the
 * receipts SDK.
 */
public class IntegrationUserDataContainer extends BaseDataContainer {

    private String integrationUserInternalId;

    public String getIntegrationUserInternalId() { return integrationUserInternalId; }
}

package com.banking.bankinglibrary.model.datacontainer.receipts;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The access token the receipts service issued for the integration user.
 */
public class IntegrationUserTokenDataContainer extends BaseDataContainer {

    private String integrationUserToken;

    public String getIntegrationUserToken() { return integrationUserToken; }
}

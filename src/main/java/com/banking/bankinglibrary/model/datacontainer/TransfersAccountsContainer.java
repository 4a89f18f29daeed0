package com.banking.bankinglibrary.model.datacontainer;

/**
 * The accounts offered for transfers, kept in the session apart from the account details list.
 */
public class TransfersAccountsContainer extends AccountDetailsDataContainer {
}

package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's remote check deposit history.
 */
public class RDCTransactionDataContainer extends BaseDataContainer {

    private List<RemoteDepositTransaction> remoteDepositTransactionsList = new ArrayList<>();

    public List<RemoteDepositTransaction> getRemoteDepositTransactionsList() {
        return remoteDepositTransactionsList;
    }

    public void setRemoteDepositTransactionsList(List<RemoteDepositTransaction> list) {
        remoteDepositTransactionsList = (list == null) ? new ArrayList<RemoteDepositTransaction>() : list;
    }
}

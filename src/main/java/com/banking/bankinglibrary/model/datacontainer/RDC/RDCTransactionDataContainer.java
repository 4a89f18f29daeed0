/*
 * Maps the check-history answer onto a list of RemoteDepositTransaction rows and keeps that list
 * non-null whenever it is replaced through the setter.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's remote check deposit history, as the server writes it: {@code <checks><check>...</check>...</checks>}.
 */
@Root(name = "checks", strict = false)
public class RDCTransactionDataContainer extends BaseDataContainer {

    /**
     * Inline, so each <check> element sits directly under <checks> with no wrapper element between
     * them.
     */
    @ElementList(inline = true, entry = "check", required = false)
    private List<RemoteDepositTransaction> remoteDepositTransactionsList = new ArrayList<>();

    public List<RemoteDepositTransaction> getRemoteDepositTransactionsList() {
        return remoteDepositTransactionsList;
    }

    public void setRemoteDepositTransactionsList(List<RemoteDepositTransaction> list) {
        // A null argument becomes an empty list, so callers can iterate the getter's result
        // without a null check.
        remoteDepositTransactionsList = (list == null) ? new ArrayList<RemoteDepositTransaction>() : list;
    }
}

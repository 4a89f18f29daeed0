package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The person-to-person user: how many payments await the user's action (not counting those on
 * hold) and the id of the out-of-band verification under way.
 */
@Root(name = "user", strict = false)
public class P2PUserDataContainer extends BaseDataContainer {

    @Element(name = "todoCountWithoutOnHold", required = false)
    private int todoCountWithoutOnHold;
    @Element(name = "oobTrnxId", required = false)
    private String oobTrnxId;

    public int getTodoCountWithoutOnHold() { return todoCountWithoutOnHold; }
    public String getOOBTrnxId() { return oobTrnxId; }
}

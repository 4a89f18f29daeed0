package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The person-to-person user: where the user's enrolment stands (status: ACTIVE, UNREGISTERED,
 * TC_INCOMPLETE, SUSPENDED or ON_HOLD), how many payments await the user's action (not counting
 * those on hold) and the id of the out-of-band verification under way.
 */
@Root(name = "user", strict = false)
public class P2PUserDataContainer extends BaseDataContainer {

    @Element(name = "status", required = false)
    private String status;
    @Element(name = "todoCountWithoutOnHold", required = false)
    private int todoCountWithoutOnHold;
    @Element(name = "oobTrnxId", required = false)
    private String oobTrnxId;

    public String getStatus() { return status; }
    public int getTodoCountWithoutOnHold() { return todoCountWithoutOnHold; }
    public String getOOBTrnxId() { return oobTrnxId; }
}

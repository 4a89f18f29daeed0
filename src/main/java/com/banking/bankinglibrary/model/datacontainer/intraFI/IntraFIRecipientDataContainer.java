package com.banking.bankinglibrary.model.datacontainer.intraFI;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A recipient of transfers within the FI as the CBS answer gives it. Without a nickname it is
 * shown by its masked account number.
 */
@Root(name = "recipient", strict = false)
public class IntraFIRecipientDataContainer extends IntraFIRecipientBaseDataContainer {

    @Element(name = "id", required = false)
    private String id = "";
    @Element(name = "nickName", required = false)
    private String nickName = "";
    @Element(name = "displayAccountNumber", required = false)
    private String displayAccountNumber;
    @Element(name = "accountType", required = false)
    private String accountType;

    @Override
    public String getId() { return id; }

    @Override
    public String getNickName() { return nickName; }

    @Override
    public String getDisplayAccountNumber() { return displayAccountNumber; }

    @Override
    public String getAccountType() { return accountType; }

    @Override
    public String getIntraFIRecipientName() {
        return (nickName == null || nickName.isEmpty()) ? displayAccountNumber : nickName;
    }
}

package com.banking.bankinglibrary.model.datacontainer.intraFI;

import com.banking.core.models.response.RecipientModel;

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

    public IntraFIRecipientDataContainer() {
    }

    /** The same recipient as the REST answer gives it (shown like EpoxyIntraFIRecipientResponse shows it). */
    public IntraFIRecipientDataContainer(RecipientModel recipient) {
        EpoxyIntraFIRecipientResponse shown = new EpoxyIntraFIRecipientResponse(recipient);
        id = shown.getId();
        nickName = shown.getNickName();
        displayAccountNumber = shown.getDisplayAccountNumber();
        accountType = shown.getAccountType();
    }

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

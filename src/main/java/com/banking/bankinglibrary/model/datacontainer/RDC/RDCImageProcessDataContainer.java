package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to sending a check image or the deposit: the registration status the server
 * returns, whether the back image must be (re)taken next, the deposit status and confirmation
 * number, and warnings as paired codes and messages.
 */
@Root(name = "deposit", strict = false)
public class RDCImageProcessDataContainer extends BaseDataContainer {

    @Element(name = "registerStatus", required = false)
    private String registerStatus;
    @Element(name = "showBackImage", required = false)
    private boolean showBackImage;
    @Element(name = "depositStatus", required = false)
    private String depositStatus;
    @Element(name = "confirmationNumber", required = false)
    private String confirmationNumber;
    @ElementList(name = "warningCodes", entry = "code", required = false)
    private List<String> warningCodes = new ArrayList<>();
    @ElementList(name = "warningMessages", entry = "message", required = false)
    private List<String> warningMessage = new ArrayList<>();

    public String getRegisterStatus() { return registerStatus; }
    public boolean shouldShowBackImage() { return showBackImage; }
    public String getDepositStatus() { return depositStatus; }
    public String getConfirmationNumber() { return confirmationNumber; }
    public List<String> getWarningCodes() { return warningCodes; }
    public List<String> getWarningMessage() { return warningMessage; }
}

package com.banking.bankinglibrary.model.datacontainer.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * Where an account may be shown: in the summary, as a transfer source or target, with history.
 * Each flag is true unless the answer says otherwise.
 */
@Root(name = "display", strict = false)
public class DisplayFlag implements Serializable {
    @Element(name = "summary", required = false) private boolean isSummary = true;
    @Element(name = "transferFrom", required = false) private boolean isTransferFrom = true;
    @Element(name = "transferTo", required = false) private boolean isTransferTo = true;
    @Element(name = "historyEnabled", required = false) private boolean isHistoryEnabled = true;

    public boolean isSummary() { return isSummary; }
    public void setIsSummary(boolean value) { isSummary = value; }
    public boolean isTransferFrom() { return isTransferFrom; }
    public void setIsTransferFrom(boolean value) { isTransferFrom = value; }
    public boolean isTransferTo() { return isTransferTo; }
    public void setIsTransferTo(boolean value) { isTransferTo = value; }
    public boolean isHistoryEnabled() { return isHistoryEnabled; }
    public void setIsHistoryEnabled(boolean value) { isHistoryEnabled = value; }
}

/*
 * Holds one row of the remote-deposit history: the XML library fills each field from the
 * like-named child of <check>, and the setters let code build or adjust a row by hand. Every
 * element is optional, so any field may stay at its default (null, or false for hasImage). Being
 * Serializable, a row can be written with Java serialization, which also writes its two Money
 * values, so those must be serializable when set.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.Date;

/**
 * One remote check deposit of the history: its id, status, date (null while only submitted),
 * the amount submitted and the amount it now stands at, the account it went to, the channel it
 * came through, the reference, the notes and whether images of the check are kept.
 */
@Root(name = "check", strict = false)
public class RemoteDepositTransaction implements Serializable {

    @Element(name = "id", required = false)
    private String id;
    /**
     * Read by constant name, so the element text must match one of SUBMITTED, APPROVED, REJECTED,
     * CANCELLED or SPLIT exactly.
     */
    @Element(name = "status", required = false)
    private RemoteDepositStatus status;
    /**
     * Converted by the XML library's own Date handling; null when the element is absent.
     */
    @Element(name = "transactionDate", required = false)
    private Date transactionDate;
    /**
     * Kept apart from currentAmount, so a deposit whose amount changed after submission shows both
     * values.
     */
    @Element(name = "submittedAmount", required = false)
    private Money submittedAmount;
    @Element(name = "currentAmount", required = false)
    private Money currentAmount;
    @Element(name = "accountDescription", required = false)
    private String accountDescription;
    @Element(name = "displayAccountNumber", required = false)
    private String displayAccountNumber;
    @Element(name = "channelType", required = false)
    private String channelType;
    @Element(name = "reference", required = false)
    private String reference;
    @Element(name = "notes", required = false)
    private String notes;
    /**
     * A primitive, so a missing hasImage element reads as false.
     */
    @Element(name = "hasImage", required = false)
    private boolean hasImage;

    /**
     * Plain accessors with no checks; each setter stores exactly what it is given, null included.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public RemoteDepositStatus getStatus() { return status; }
    public void setStatus(RemoteDepositStatus status) { this.status = status; }
    public Date getTransactionDate() { return transactionDate; }
    public void setTransactionDate(Date transactionDate) { this.transactionDate = transactionDate; }
    public Money getSubmittedAmount() { return submittedAmount; }
    public void setSubmittedAmount(Money submittedAmount) { this.submittedAmount = submittedAmount; }
    public Money getCurrentAmount() { return currentAmount; }
    public void setCurrentAmount(Money currentAmount) { this.currentAmount = currentAmount; }
    public String getAccountDescription() { return accountDescription; }
    public void setAccountDescription(String accountDescription) { this.accountDescription = accountDescription; }
    public String getDisplayAccountNumber() { return displayAccountNumber; }
    public void setDisplayAccountNumber(String displayAccountNumber) { this.displayAccountNumber = displayAccountNumber; }
    public String getChannelType() { return channelType; }
    public void setChannelType(String channelType) { this.channelType = channelType; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public boolean isHasImage() { return hasImage; }
    public void setHasImage(boolean hasImage) { this.hasImage = hasImage; }
}

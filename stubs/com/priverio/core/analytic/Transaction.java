// Stand-in for the receipts SDK's transaction: one receipt upload, its status and the receipt id it produced.
package com.priverio.core.analytic;

public class Transaction {

    public enum Status {
        COMPLETED
    }

    private final Status status;
    private final String receiptId;

    public Transaction(Status status, String receiptId) {
        this.status = status;
        this.receiptId = receiptId;
    }

    public Status getStatus() {
        return status;
    }

    public String getReceiptId() {
        return receiptId;
    }
}

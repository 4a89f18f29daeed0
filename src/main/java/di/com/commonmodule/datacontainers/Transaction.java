package di.com.commonmodule.datacontainers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One recent transaction of a quick-balance account. The amount and date are the server's text;
 * the credit and pending indicators are "true"/"false" strings.
 */
public class Transaction implements Serializable {

    @SerializedName("description")
    private String description;
    @SerializedName("amount")
    private String amount;
    @SerializedName("creditIndicator")
    private String creditIndicator;
    @SerializedName("pendingIndicator")
    private String pendingIndicator;
    @SerializedName("transactionDate")
    private String transactionDate;

    public String getDescription() { return description; }
    public String getAmount() { return amount; }
    public String getCreditIndicator() { return creditIndicator; }
    public String getPendingIndicator() { return pendingIndicator; }
    public String getTransactionDate() { return transactionDate; }
}

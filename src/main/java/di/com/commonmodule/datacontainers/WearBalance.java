/*
 * Holds one account record as Gson fills it from JSON, with each field matched by its
 * SerializedName key. It is Serializable, so it can be kept or passed in serialized form. All
 * fields are read through getters, and quickBalanceEnabled is the only one that can be changed
 * afterwards.
 */
package di.com.commonmodule.datacontainers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One account of the quick-balance answer, as shown on the widget, the watch and the quick-balance
 * screens. Amounts and dates are the server's text; quickBalanceEnabled tells whether the user
 * shows the account there.
 */
public class WearBalance implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("accountNumber")
    private String accountNumber;
    @SerializedName("accountType")
    private String accountType;
    @SerializedName("category")
    private String category;
    /**
     * Kept as text, so a reader must parse it before doing any arithmetic.
     */
    @SerializedName("availableBalance")
    private String availableBalance;
    @SerializedName("currentBalance")
    private String currentBalance;
    @SerializedName("nextPaymentAmount")
    private String nextPaymentAmount;
    @SerializedName("nextPaymentDate")
    private String nextPaymentDate;
    /**
     * A primitive, so a missing key leaves it false, while missing text fields stay null.
     */
    @SerializedName("quickBalanceEnabled")
    private boolean quickBalanceEnabled;

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getAccountNumber() { return accountNumber; }
    public String getAccountType() { return accountType; }
    public String getCategory() { return category; }
    public String getAvailableBalance() { return availableBalance; }
    public String getCurrentBalance() { return currentBalance; }
    public String getNextPaymentAmount() { return nextPaymentAmount; }
    public String getNextPaymentDate() { return nextPaymentDate; }
    public boolean isQuickBalanceEnabled() { return quickBalanceEnabled; }

    /**
     * Lets a caller change whether the account is shown on an already parsed record without
     * building a new one.
     */
    public void setQuickBalanceEnabled(boolean quickBalanceEnabled) {
        this.quickBalanceEnabled = quickBalanceEnabled;
    }
}

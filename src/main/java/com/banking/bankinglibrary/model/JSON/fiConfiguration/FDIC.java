/*
 * Gson-bound deposit-insurance display settings: insured and non-insured account types, enabled
 * pages and a logo path kept as raw strings, plus localized insured and non-insured statements.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import com.google.gson.annotations.SerializedName;

public class FDIC implements FIConfiguration {

    /**
     * These string fields are stored exactly as read, not split or parsed here, and are null when
     * their keys are absent.
     */
    @SerializedName("insuredAccountTypes")
    private String insuredAccountTypes;

    @SerializedName("nonInsuredAccountTypes")
    private String nonInsuredAccountTypes;

    @SerializedName("enabledPages")
    private String enabledPages;

    @SerializedName("logoPath")
    private String logoPath;

    /**
     * Both statements start as empty LocalizationLabel instances, so their getters stay non-null
     * when the keys are omitted.
     */
    @SerializedName("insuredStatement")
    private LocalizationLabel insuredStatement = new LocalizationLabel();

    @SerializedName("nonInsuredStatement")
    private LocalizationLabel nonInsuredStatement = new LocalizationLabel();

    public String getInsuredAccountTypes() { return insuredAccountTypes; }

    public String getNonInsuredAccountTypes() { return nonInsuredAccountTypes; }

    public String getEnabledPages() { return enabledPages; }

    public String getLogoPath() { return logoPath; }

    public LocalizationLabel getInsuredStatement() { return insuredStatement; }

    public LocalizationLabel getNonInsuredStatement() { return nonInsuredStatement; }
}

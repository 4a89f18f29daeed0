package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import lombok.Getter;
import serialization.JsonField;

@Getter
public class FDIC implements FIConfiguration {

    /**
     * Account types and enabled pages arrive as single strings rather than lists.
     */
    @JsonField("insuredAccountTypes")
    private String insuredAccountTypes;

    @JsonField("nonInsuredAccountTypes")
    private String nonInsuredAccountTypes;

    @JsonField("enabledPages")
    private String enabledPages;

    @JsonField("logoPath")
    private String logoPath;

    /**
     * Statements start as empty labels rather than null.
     */
    @JsonField("insuredStatement")
    private LocalizationLabel insuredStatement = new LocalizationLabel();

    @JsonField("nonInsuredStatement")
    private LocalizationLabel nonInsuredStatement = new LocalizationLabel();
}

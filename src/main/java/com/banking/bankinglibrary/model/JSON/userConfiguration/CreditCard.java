/*
 * Reads a credit card's account number type into the CreditCardNumberType enum; Gson leaves it
 * null when the key is absent or the value matches no constant.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.accounts.enums.CreditCardNumberType;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration;

import com.google.gson.annotations.SerializedName;

public class CreditCard implements FIConfiguration
{
    @SerializedName("accountNumberType")
    private CreditCardNumberType accountNumberType;

    public CreditCardNumberType getAccountNumberType() {
        return accountNumberType;
    }
}

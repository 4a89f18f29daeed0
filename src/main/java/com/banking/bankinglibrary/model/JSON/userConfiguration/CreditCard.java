package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.accounts.enums.CreditCardNumberType;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration;

import rl.c_2;

/**
 * accountNumberType has no default and is null when not set.
 */
public class CreditCard implements FIConfiguration
{
    @c_2("accountNumberType")
    private CreditCardNumberType accountNumberType;

    public CreditCardNumberType getAccountNumberType() {
        return accountNumberType;
    }
}

/*
 * Pairs a BigDecimal amount with its currency code, parsed from a money element and Serializable
 * for Java serialization.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount of a person-to-person payment with its currency.
 */
@Root(name = "money", strict = false)
public class P2PMoney implements Serializable {

    /**
     * Both elements are optional, and a missing one leaves its field null, so callers check for
     * null before doing arithmetic.
     */
    @Element(name = "amount", required = false)
    private BigDecimal amount;
    @Element(name = "currencyCode", required = false)
    private P2PCurrencyCodeEnum currencyCode;

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public P2PCurrencyCodeEnum getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(P2PCurrencyCodeEnum currencyCode) { this.currencyCode = currencyCode; }
}

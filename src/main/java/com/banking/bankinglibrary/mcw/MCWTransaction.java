package com.banking.bankinglibrary.mcw;

import java.io.Serializable;
import java.util.Locale;

/**
 * One cardless ATM withdrawal: the ATM's interaction and terminal ids, the scanned QR payload,
 * the amount and currency, whether a receipt is printed, and the OAuth2 token the token exchange
 * gives it. Passed to MCWService as a Serializable extra.
 */
public class MCWTransaction implements Serializable {

    private final String mInteractionId;
    private final String mAtmId;
    private final String mQrCodePayload;
    private final float mAmount;
    private final String mCurrency;
    private final boolean mReceiptPrinted;
    private final Locale mLocale;
    private String mOAuth2Token;

    public MCWTransaction(String interactionId, String atmId, String qrCodePayload, float amount,
                          String currency, boolean receiptPrinted, Locale locale) {
        mInteractionId = interactionId;
        mAtmId = atmId;
        mQrCodePayload = qrCodePayload;
        mAmount = amount;
        mCurrency = currency;
        mReceiptPrinted = receiptPrinted;
        mLocale = locale;
    }

    public String getInteractionId() {
        return mInteractionId;
    }

    public String getQrCodePayload() {
        return mQrCodePayload;
    }

    public float getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public boolean isReceiptPrinted() {
        return mReceiptPrinted;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public String getAtmId() {
        return mAtmId;
    }

    public String getOAuth2Token() {
        return mOAuth2Token;
    }

    public void setOAuth2Token(String oAuth2Token) {
        mOAuth2Token = oAuth2Token;
    }
}

/*
 * Builds and reads the interaction XML for a cardless ATM withdrawal with Simple XML. The
 * one-argument constructor copies each value from an MCWTransaction to form the request.
 * serializeInitiateInteraction writes such a container to a string under an interaction root. The
 * no-argument constructor lets the reader create an instance when it parses the server's answer
 * into the same fields.
 */
package com.banking.bankinglibrary.model.datacontainer.MCW;

import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;

/**
 * A cardless ATM withdrawal interaction: the body sent to start it at the ATM, and the server's
 * answer read back in the same shape.
 */
@Root(name = "interaction", strict = false)
public class MCWInitiateInteractionDataContainer extends BaseDataContainer {

    @Element(name = "interactionId", required = false)
    private String interactionId;
    @Element(name = "atmId", required = false)
    private String atmId;
    @Element(name = "qrCodePayload", required = false)
    private String qrCodePayload;
    @Element(name = "amount", required = false)
    private float amount;
    @Element(name = "currency", required = false)
    private String currency;
    @Element(name = "receiptPrinted", required = false)
    private boolean receiptPrinted;
    @Element(name = "locale", required = false)
    private String locale;

    public MCWInitiateInteractionDataContainer() {
    }

    public MCWInitiateInteractionDataContainer(MCWTransaction transaction) {
        interactionId = transaction.getInteractionId();
        atmId = transaction.getAtmId();
        qrCodePayload = transaction.getQrCodePayload();
        amount = transaction.getAmount();
        currency = transaction.getCurrency();
        receiptPrinted = transaction.isReceiptPrinted();
        // The locale is stored as its toString text, and a transaction with no locale leaves the
        // field null instead of throwing.
        locale = transaction.getLocale() == null ? null : transaction.getLocale().toString();
    }

    /**
     * Writes the container through a new Persister into a StringWriter and returns the text. Any
     * failure while writing reaches the caller as the declared Exception.
     */
    public static String serializeInitiateInteraction(MCWInitiateInteractionDataContainer container) throws Exception {
        StringWriter writer = new StringWriter();
        new Persister().write(container, writer);
        return writer.toString();
    }
}

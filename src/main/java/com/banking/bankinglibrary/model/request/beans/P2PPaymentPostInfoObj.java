package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Root;

/**
 * A person-to-person payment post (1037) or its fee lookup (1038), written whole as the body; the
 * customer id goes into the URL only.
 */
@Root(name = "Payment", strict = false)
public class P2PPaymentPostInfoObj extends P2PBaseInfoObj {

    private transient String mFICustomerId;

    public P2PPaymentPostInfoObj() {
        setRequestType(1037);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }
}

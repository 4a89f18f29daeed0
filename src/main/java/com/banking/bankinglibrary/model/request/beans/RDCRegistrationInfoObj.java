package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the user's remote deposit registration.
 */
public class RDCRegistrationInfoObj extends BaseInfoObj {

    public RDCRegistrationInfoObj() {
        setRequestType(1014);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}

package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the app settings of the selected account, which carry the Reg DD text.
 */
public class RegDDTextInfoObj extends BaseInfoObj {

    public RegDDTextInfoObj() {
        setRequestType(1018);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}

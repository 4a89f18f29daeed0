package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the user's scheduled bill payments (1009); the request sends a fixed filter, so the
 * bean carries nothing else.
 */
public class ScheduleInfoObj extends BaseInfoObj {

    public ScheduleInfoObj() {
        setRequestType(1009);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}

package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Asks for the bill-pay business dates of a payee between two ISO dates; this object is the body.
 */
@Root(name = "businessDateRequest", strict = false)
public class BusinessDateInfoObj extends BillPayBaseInfoObj {

    @Element(name = "payeeId", required = false)
    private String mPayeeId;
    @Element(name = "startDate", required = false)
    private String mStartDate;
    @Element(name = "endDate", required = false)
    private String mEndDate;

    public BusinessDateInfoObj(String payeeId, String startDate, String endDate) {
        setRequestType(1031);
        setLoadingStatusMessageId(R.string.Please_wait);
        mPayeeId = payeeId;
        mStartDate = startDate;
        mEndDate = endDate;
    }
}

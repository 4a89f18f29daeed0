package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;

/**
 * Enrolls a payee in eBills (1077); the enrollment data (payee id and the form's answers) is the
 * body.
 */
public class BillPayEBillEnrollmentRequestInfoObj extends BillPayBaseInfoObj {

    private EBillEnrollmentData mEBillEnrollmentData;

    public BillPayEBillEnrollmentRequestInfoObj() {
        setRequestType(1077);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public EBillEnrollmentData getEBillEnrollmentData() {
        return mEBillEnrollmentData;
    }

    public void setEnrollmentData(EBillEnrollmentData eBillEnrollmentData) {
        mEBillEnrollmentData = eBillEnrollmentData;
    }
}

/*
 * Wraps the enrollment answer by turning the eBillEnrollment child element into an
 * EBillEnrollmentData. The field starts as an empty one, so getEBillEnrollmentData() returns an
 * object even when the element is absent.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's answer to an e-bill enrollment request: the enrollment form and status.
 */
@Root(name = "eBillEnrollmentResponse", strict = false)
public class EBillEnrollmentDataContainer extends BaseDataContainer {

    @Element(name = "eBillEnrollment", required = false)
    private EBillEnrollmentData mEBillEnrollmentData = new EBillEnrollmentData();

    public EBillEnrollmentData getEBillEnrollmentData() {
        return mEBillEnrollmentData;
    }

    /**
     * Passing null here removes that guarantee.
     */
    public void setEBillEnrollmentData(EBillEnrollmentData eBillEnrollmentData) {
        mEBillEnrollmentData = eBillEnrollmentData;
    }
}

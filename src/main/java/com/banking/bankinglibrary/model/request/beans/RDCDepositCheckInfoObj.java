package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Submits the deposit: the check fields of RDCCheckInfoObj, with the flags that ask the server to
 * evaluate and upload the images (sent as headers).
 */
@Root(name = "RDCDepositCheck", strict = false)
public class RDCDepositCheckInfoObj extends RDCCheckInfoObj {

    private boolean mDoEvaluation;
    private boolean mDoUpload;

    public RDCDepositCheckInfoObj() {
        setRequestType(1017);
    }

    public boolean isDoEvaluation() {
        return mDoEvaluation;
    }

    public void setDoEvaluation(boolean doEvaluation) {
        mDoEvaluation = doEvaluation;
    }

    public boolean isDoUpload() {
        return mDoUpload;
    }

    public void setDoUpload(boolean doUpload) {
        mDoUpload = doUpload;
    }
}

/*
 * Submits a check deposit by reusing RDCFrontCheckRequest's body, URL, parser and headers. It
 * switches the method type to 4 and adds two boolean headers taken from an RDCDepositCheckInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCDepositCheckInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class RDCDepositCheckRequest extends RDCFrontCheckRequest
{
    public RDCDepositCheckRequest()
    {
        // The parent constructor has already set method type 1, and this call replaces it.
        setMethodType(4);
    }

    @Override
    public Map<String,String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException
    {
        // The cast has no null check, so an RDCDepositCheckInfoObj must be set before the headers
        // are built.
        RDCDepositCheckInfoObj depositStatus = (RDCDepositCheckInfoObj) mBaseInfoObj;
        boolean doUpload = depositStatus.isDoUpload();
        boolean doEvaluation = depositStatus.isDoEvaluation();

        Map<String,String> headers = super.getRequestHeaders();
        // String.valueOf turns each flag into the text true or false.
        headers.put(Utils.getResourceString(R.string.rdc_do_evaluatuion), String.valueOf(doEvaluation));
        headers.put(Utils.getResourceString(R.string.rdc_do_upload), String.valueOf(doUpload));

        return headers;
    }
}

/*
 * Deletes an alternate credential. The request uses method type 3 and
 * AlternateCredentialsDeleteParser. The URL is formatted from the normalized FIID, the customer id
 * and the credential id in AlternateCredentialsDeleteInfoObj, then appended to the base URL.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.AlternateCredentialsDeleteInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.network.parsers.AlternateCredentialsDeleteParser;
import parsers.JsonResponseParser;

/**
 * A network request class that removes an alternate credential.
 */
public class AlternateCredentialsDeleteRequest  extends GatewayServiceRequest {

    /**
     * Constructor.
     */
    public AlternateCredentialsDeleteRequest() {
        // The no-argument constructor only sets the method type; the target comes from
        // mBaseInfoObj when getURL runs.
        setMethodType(3);
    }

    @Override
    public JsonResponseParser getResponseHandler(String inResponse) {
        return new AlternateCredentialsDeleteParser();
    }

    @Override
    public String getURL() {
        AlternateCredentialsDeleteInfoObj myInfoObj = (AlternateCredentialsDeleteInfoObj) mBaseInfoObj;

        String alternateCredentialId;
        // a missing alternate credential id is sent as an empty string
        if(myInfoObj.getmAlternateCredentialId() != null ) {
             alternateCredentialId = myInfoObj.getmAlternateCredentialId();
        }else{
             alternateCredentialId = "";
        }

       // normalizeDiId is applied to the FIID before formatting; an empty credential id still
       // fills its slot.
       String uRL = Utils.getFormattedString(
               R.string.alternate_credentials_delete_url,
               Utils.normalizeDiId(myInfoObj.getFIID()),
               myInfoObj.getFICustomerId(),
               alternateCredentialId);

        uRL = mStrBaseUrl + uRL;

        return uRL;
    }
}

/*
 * Saves an alternate credential by serializing AlternateCredentialsInfoObj as the request body and
 * sending it to a URL formatted from that object's FIID and customer id.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.AlternateCredentialsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.network.parsers.AlternateCredentialsParser;
import parsers.JsonResponseParser;

/**
 * A network request class that saves an alternate credential.
 */
public class AlternateCredentialsRequest extends GatewayServiceRequest {

    /**
     * Constructor.
     */
    public AlternateCredentialsRequest() {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception {
        AlternateCredentialsInfoObj myInfoObj = (AlternateCredentialsInfoObj) mBaseInfoObj;
        // The whole info object becomes the body; serialization errors propagate as Exception.
        return serialize(myInfoObj);
    }

    @Override
    public JsonResponseParser getResponseHandler(String inResponse) {
        return new AlternateCredentialsParser();
    }

    @Override
    public String getURL() {
        AlternateCredentialsInfoObj myInfoObj = (AlternateCredentialsInfoObj) mBaseInfoObj;
        // The FIID is used without normalizeDiId.
        String uRL = Utils.getFormattedString(R.string.alternate_credentials_url, myInfoObj.getFIID(), myInfoObj.getFICustomerId());
        uRL = mStrBaseUrl + uRL;

        return uRL;
    }
}

/*
 * Accepts a remote deposit capture registration using method type 4. The body is a fixed
 * RdcRegistration element rather than the info object, and the info object only supplies an
 * optional session header. The URL is built from the configured FI id and the session's RDC
 * product guid.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCAcceptRegistrationInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.RDCAcceptRegistrationParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class RDCAcceptRegistrationRequest extends GatewayServiceRequest
{
    public RDCAcceptRegistrationRequest()
    {
        setMethodType(4);
    }

    /**
     * A new RdcRegistration is serialized on each call, so the body is the same whatever info
     * object was set.
     */
    @Override
    public String getRequestBody() throws Exception
    {
        // Prepare the body
        return serialize(new RdcRegistration());
    }

    @Override
    public Map<String,String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException
    {
        Map<String,String> headers = super.getRequestHeaders();

        // The cast has no null check, so an RDCAcceptRegistrationInfoObj must be set before the
        // headers are built.
        RDCAcceptRegistrationInfoObj info = (RDCAcceptRegistrationInfoObj) mBaseInfoObj;
        String rdcSessionId = info.getRDCSessionId();

        // A null or an empty session id leaves the header out.
        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getResourceString(R.string.rdc_session_id), rdcSessionId);
        }

        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new RDCAcceptRegistrationParser();
    }

    @Override
    public String getURL()
    {
        // This is the same registration path that RDCRegistrationRequest uses; the two requests
        // differ in method type, body and headers.
        String productGuid = SessionState.getInstance().getRdcProductGuid();
        String formattedApiPath = Utils.getFormattedString(R.string.rdc_registration_url,
                Utils.getResourceString(R.string.fiid), productGuid);

        String url = mStrBaseUrl + formattedApiPath;

        return url;
    }

    /**
     * The prefixed root name relies on the img namespace declared below, and the dc prefix is
     * declared on the root as well.
     */
    @Root(name = "img:Registration", strict = false)
    @NamespaceList({
                           @Namespace(prefix = "dc", reference = "http://schema.intuit.com/fs/common/v3"),
                           @Namespace(prefix = "img", reference = "http://schema.intuit.com/domain/banking/image/v3")
                   })
    public static class RdcRegistration extends BaseInfoObj
    {
        // This field is written as the registrationStatus element with the value OK, and
        // required=false allows the element to be absent when reading.
        @Element(name = "registrationStatus", required = false)
        private String mRegistrationStatus = "OK";

        // The constructor is private, so only the enclosing request creates instances.
        private RdcRegistration() {}
    }
}

/*
 * Sends a subscription for the selected account. setBaseInfoObj picks method type 1 or 4 from the
 * info object's create flag, and getRequestBody serializes only the subscription that the info
 * object holds. getURL builds the path from the normalized FI id and the session's selected
 * account guid, so both method types use the same path.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.SRTSubmitSubscriptionInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.SRTSubmitSubscriptionParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

public class SRTSubmitSubscriptionRequest extends GatewayServiceRequest
{
    /**
     * Type 1 holds only until setBaseInfoObj runs, which sets the type again from the info object.
     */
    public SRTSubmitSubscriptionRequest()
    {
        // default to creating a new subscription
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        SRTSubmitSubscriptionInfoObj info = (SRTSubmitSubscriptionInfoObj) mBaseInfoObj;

        // Only the nested subscription is sent, not the info wrapper around it.
        String body = serialize(info.getSubscription());

        return body;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new SRTSubmitSubscriptionParser();
    }

    @Override
    public String getURL()
    {
        SRTSubmitSubscriptionInfoObj subscription = (SRTSubmitSubscriptionInfoObj) mBaseInfoObj;

        String formattedApiPath = Utils.getFormattedString(R.string.srt_create_subscription_url,
                Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)),
                SessionState.getInstance().getSelectedAccountGuid());

        String url = mStrBaseUrl + formattedApiPath;

        return url;
    }

    @Override
    public void setBaseInfoObj(BaseInfoObj inInfo)
    {
        // The parent call comes first because the check below reads mBaseInfoObj rather than
        // inInfo.
        super.setBaseInfoObj(inInfo);

        SRTSubmitSubscriptionInfoObj subscription = (SRTSubmitSubscriptionInfoObj) mBaseInfoObj;

        // set the request method type according to our desired action
        if (subscription.isCreatingNewSubscription())
        {
            setMethodType(1);
        }
        else
        {
            // Any info object whose isCreatingNewSubscription returns false gets type 4.
            setMethodType(4);
        }
    }
}

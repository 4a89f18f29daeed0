/*
 * Reads the transaction and payment ids from the launching intent, or from saved state after a
 * recreation, and keeps them in two fields. Every resume hands them to the OOB fragment. The
 * screen listens on the event bus only between onResume and onPause, so the fragment's outcome
 * events reach it only while it is in front. A start-polling event hands off to the polling screen
 * and closes this one. The no-destinations and request-error events end through finishWithResult.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.OOBInitiateFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBStartPollingEvent;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

import app.session.SessionState;

/**
 * Confirms a P2P payment out of band: the header shows the payee and amount from the intent
 * (P2PActivity.startOobActivity), the OOB fragment lists the user's destinations to send the code
 * to and texts or calls the one picked (the payment's transaction is the high-risk one); then
 * P2POOBPollingActivity waits for the check and hands its outcome (oob_success_key, trnxid_key,
 * state_handle_key) back to P2PActivity. An error ends here with RESULT_OK and oob_error_type_key.
 */
public class P2POOBActivity extends IFSActivityController {

    public String trnxId;
    public String paymentId;

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.P2P;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent so the ids survive a recreation; both bundles use the
        // keys that onSaveInstanceState writes. With neither bundle, both ids stay null.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state != null) {
            trnxId = state.getString("p2p_trnxid_entry_key");
            paymentId = state.getString("p2p_paymentid_entry_key");
        }
        setupDynamicContent(R.layout.p2p_oob_activity, new int[]{R.id.p2p_oob_header_fragment, R.id.p2p_oob_fragment});
    }

    @Override
    public void onResume() {
        // The fragment gets fresh destination and init info on every resume, both keyed by the
        // session's selected account guid as FI customer id. A missing fragment is skipped.
        OOBInitiateFragment oobFragment = (OOBInitiateFragment) getSupportFragmentManager().findFragmentById(R.id.p2p_oob_fragment);
        if (oobFragment != null) {
            OOBDestinationsInfoObj destinations = new OOBDestinationsInfoObj();
            destinations.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
            oobFragment.setDestinationInfo(destinations);
            InitOOBHighRiskInfoObj init = new InitOOBHighRiskInfoObj();
            init.setTrnxId(trnxId);
            init.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
            oobFragment.setInitInfo(init);
        }
        // Paired with the unregister in onPause, so subscriptions never outlive the visible
        // screen.
        Utils.getCacheInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Utils.getCacheInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("p2p_trnxid_entry_key", trnxId);
        outState.putString("p2p_paymentid_entry_key", paymentId);
    }

    /** The code went out: the polling screen takes over, and its result goes straight to P2PActivity. */
    @Subscribe
    public void onOOBStartPolling(OOBStartPollingEvent event) {
        ContactInfo contact = event.getContactInfo();
        Map<String, String> headers = SessionState.getInstance().getHeaders();
        // With FLAG_ACTIVITY_FORWARD_RESULT, the polling screen's result goes to whoever started
        // this screen. That is why it is started with startActivity, not for a result, and why
        // this screen finishes right after.
        Intent polling = new Intent(this, P2POOBPollingActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        polling.putExtra("oob_phone_number_key", contact.getContactInfo());
        polling.putExtra("oob_protocol_key", contact.getProtocol());
        polling.putExtra("oob_contact_id_key", contact.getIDType());
        polling.putExtra("oob_country_code_key", contact.getCountryCode());
        polling.putExtra("trnxid_key", trnxId);
        // Without session headers the state handle is an empty string. Otherwise it is the header
        // named by the intuit_ifs_statehandle resource, which is null if that header is absent.
        polling.putExtra("state_handle_key", headers == null ? "" : headers.get(Utils.getResourceString(R.string.intuit_ifs_statehandle)));
        startActivity(polling);
        finish();
    }

    @Subscribe
    public void onOOBNoDestinations(OOBNoDestinationsEvent event) {
        // The success flag comes from the event as is; only the error type differs from the
        // request-error case.
        finishWithResult(event.isSuccess(), P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS);
    }

    @Subscribe
    public void onOOBRequestError(OOBRequestErrorEvent event) {
        finishWithResult(event.isSuccess(), P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR);
    }

    /**
     * The result is always RESULT_OK, even on error, so the caller must read oob_success_key and
     * oob_error_type_key. The ids are echoed back as stored, possibly null.
     */
    public final void finishWithResult(boolean success, P2POOBErrorNotificationEnum error) {
        Intent result = new Intent();
        result.putExtra("oob_success_key", success);
        result.putExtra("oob_error_type_key", error);
        result.putExtra("trnxid_key", trnxId);
        result.putExtra("oob_payment_id_key", paymentId);
        setResult(RESULT_OK, result);
        finish();
    }
}

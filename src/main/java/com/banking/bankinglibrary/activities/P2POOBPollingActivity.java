package com.banking.bankinglibrary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.OOBPollingFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.OOBCompleteEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBTimeoutResponseEvent;
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.bankinglibrary.model.request.beans.VerifyOOBHighRiskInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import app.session.SessionState;
import events.ResendOobEvent;

/**
 * Waits for the out-of-band code sent to the chosen destination to be confirmed: the header names
 * the destination and the polling fragment asks the server. The outcome goes back to the screen
 * that asked for the check (the launcher forwards its result here), with the transaction id and
 * state handle it was started with. The check polled is the high-risk transaction's (an approval's).
 */
public class P2POOBPollingActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra(Utils.getResourceString(R.string.title_id)));
        setupDynamicContent(R.layout.p2p_oob_polling_activity,
                new int[]{R.id.fragment_P2POOBPollingHeaderFragment, R.id.fragment_OOBPollingFragment});
    }

    private OOBPollingFragment getPollingFragment() {
        return (OOBPollingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_OOBPollingFragment);
    }

    /** Send again: the code goes once more to the same destination, and polling starts over. */
    @Subscribe
    public void onResendOob(ResendOobEvent event) {
        InitOOBHighRiskInfoObj init = new InitOOBHighRiskInfoObj();
        init.setTrnxId(getIntent().getStringExtra("trnxid_key"));
        init.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
        getPollingFragment().resendOob(init);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getCacheInstance().register(this);
        // The fragment polls once it has the check to verify (after its own start).
        if (getPollingFragment().pollingInfo == null) {
            VerifyOOBHighRiskInfoObj verify = new VerifyOOBHighRiskInfoObj();
            verify.setTrnxId(getIntent().getStringExtra("trnxid_key"));
            verify.setStateHandle(getIntent().getStringExtra("state_handle_key"));
            getPollingFragment().setPollingInfo(verify);
        }
    }

    @Override
    public void onPause() {
        Utils.getCacheInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onOOBComplete(OOBCompleteEvent event) {
        finishWithResult(event.isSuccess());
    }

    @Subscribe
    public void onOOBRequestError(OOBRequestErrorEvent event) {
        finishWithResult(false);
    }

    @Subscribe
    public void onOOBTimeout(OOBTimeoutResponseEvent event) {
        finishWithResult(false);
    }

    private void finishWithResult(boolean isSuccess) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("oob_success_key", isSuccess);
        returnIntent.putExtra("trnxid_key", getIntent().getStringExtra("trnxid_key"));
        returnIntent.putExtra("state_handle_key", getIntent().getStringExtra("state_handle_key"));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}

/*
 * Shows a transparent screen that hands an incoming link to DeepLinkHandler and then closes.
 * onCreate decides whether the link selects an additional funding account, then dispatches either
 * a stdLink extra or the intent's data URI. onStart registers for bus events and, for that funding
 * link while the session has no customer id, schedules pre-login configuration work. Stopping the
 * activity or receiving a DeeplinkDialogEvent finishes it.
 */
package com.banking.bankinglibrary.pushcampaign.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DeeplinkDialogEvent;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.worker.PreLoginConfigWorker;

import app.model.MessageConsumer;
import app.session.SessionState;
import deeplink.DeepLinkHandler;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

/**
 * Used to accept deep links from outside the mobile app
 */

public class DeepLinkActivity extends IFSActivityController implements MessageConsumer, NetworkEventListener {

    /**
     * Set once in onCreate and read in onStart to decide whether pre-login work has to be
     * scheduled.
     */
    public boolean isSelectFundingLink = false;

    /**
     * Registers this activity as a network listener keyed by the launch time, then schedules the
     * pre-login configuration worker only while the app is in the foreground.
     */
    private void enqueuePreLoginWork() {
        SessionState.getInstance().addNetworkListener(AppConstants.launchTimeMillis, this);

        if (Utils.isAppInForeground()) {
            OneTimeWorkRequest routerWork = new OneTimeWorkRequest.Builder(PreLoginConfigWorker.class).build();
            // With KEEP, if work named pre-login-deeplink is already queued or running, this new
            // request is dropped, so repeated starts schedule at most one run.
            WorkManager.getInstance(Utils.getAppContext()).enqueueUniqueWork("pre-login-deeplink", ExistingWorkPolicy.KEEP, routerWork);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DeepLinkHandler deepLinkHandler = new DeepLinkHandler();

        // An intent without a data URI leaves isSelectFundingLink false.
        isSelectFundingLink = getIntent() != null && getIntent().getData() != null && Objects.equals(getIntent().getData().getHost(), "selectAdditionalFundingAccount");

        // A stdLink extra takes precedence: when it is present, it is navigated to directly and
        // the data URI is never passed to handleDeepLink.
        if (getIntent() != null && getIntent().getStringExtra("stdLink") != null) {
            deepLinkHandler.navigateToItem(this, getIntent().getStringExtra("stdLink"));
        } else {
            deepLinkHandler.handleDeepLink(this, getIntent().getData(), getIntent().getStringExtra("pay button to Transfer"));
        }

    }

    /**
     * Both message callbacks are empty; they only satisfy NetworkEventListener and
     * MessageConsumer.
     */
    @Override
    public void onNetworkEvent(Message msg) {

    }

    @Override
    public void onReceive(Message msg) {

    }

    /**
     * Delivered through the event bus registration made in onStart; any DeeplinkDialogEvent closes
     * this activity.
     */
    @Subscribe
    public void onSSOFailureEvent(DeeplinkDialogEvent deeplinkDialogEvent) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so bus events arrive only while the activity is
        // started.
        Utils.getCacheInstance().register(this);
        if (isSelectFundingLink && SessionState.getInstance().getCustomerId() == null) {
            enqueuePreLoginWork();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.getCacheInstance().unregister(this);
        // Finishing on every stop means the activity does not stay in the back stack once another
        // screen covers it.
        finish();
    }

}

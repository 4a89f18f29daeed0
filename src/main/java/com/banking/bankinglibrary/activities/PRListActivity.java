package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.services.NetworkService;

import app.session.SessionState;

/**
 * The rewards (PR offers) menu item's screen. The offer list (PRListFragment) reads the user's
 * offers as it opens, so they are fetched (request 1020) before it is shown; if that fails the
 * list shows the server error.
 */
public class PRListActivity extends IFSActivityController implements NetworkEventListener {
    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.REWARDS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionState session = SessionState.getInstance();
        session.removeDataContainer(PRUserOffersDataContainer.class.getName());
        BaseInfoObj offers = new BaseInfoObj();
        offers.setRequestType(1020);
        session.putRequestInfo(offers, offers.getRequestId());
        session.addNetworkListener(offers.getRequestId(), this);
        startService(new Intent(this, NetworkService.class).putExtra("requestId", offers.getRequestId()));
    }

    @Override
    public void onNetworkEvent(Message msg) {
        if (!isFinishing()) {
            setupDynamicContent(R.layout.pr_list_activity, new int[] { R.id.fragment_pr_list });
        }
    }
}

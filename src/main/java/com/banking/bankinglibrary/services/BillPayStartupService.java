/*
 * Adds a stale-data retry for request type 1042 to the sequential request service. A successful
 * 1042 reply is held back while the bill data is not fresh, and the same request is sent again
 * after a configured wait until the retries run out. Freshness here also considers Bill and Payee
 * entities, besides Account and Payment.
 */
package com.banking.bankinglibrary.services;

import android.os.Handler;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.BillsDataChangeContainer;
import com.banking.bankinglibrary.model.datacontainer.common.BillDataEntity;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import java.util.List;

public class BillPayStartupService extends BillPayRequestService {

    public int retriesLeft;
    /**
     * Created with the instance, so the Handler binds to the looper of the thread that constructs
     * the service.
     */
    public StartupRetryHandler retryHandler = new StartupRetryHandler();

    public class StartupRetryHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
           // currentIndex is not advanced for a held-back reply, so this resends the same request.
           sendRequest(requests, currentIndex);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per service instance, so every 1042 reply that instance handles draws on the
        // same retry budget.
        retriesLeft = Utils.getIntegerResource(R.integer.bill_pay_stale_data_max_retry);
    }

    @Override
    public void onRequestComplete(int requestType, int priority, Message msg) {


        // Example: with 2 retries and stale data, two successful 1042 replies are dropped and
        // resent; the third passes to the parent, which forwards it and moves on.
        if(1042 == requestType){

            if(!isDataFresh() && retriesLeft > 0){
                retriesLeft --;

                retryHandler.sendEmptyMessageDelayed(requestType, Utils.getIntegerResource(R.integer.bill_pay_stale_data_wait));
                return;
            }

        }

        super.onRequestComplete(requestType, priority, msg);
    }


    /**
     * Uses the same last-match rule as BillPayService, over four entity names; it returns false
     * when none of them is present.
     */
    public final boolean isDataFresh() {

        List<BillDataEntity> entities = ((BillsDataChangeContainer)SessionState.getInstance().getDataContainer(BillsDataChangeContainer.class.getName())).getBillEntities();

        boolean entityFetchState = false;
        for (BillDataEntity billDataEntity : entities) {
            if ("Account".equals(billDataEntity.getName()) || "Payment".equals(billDataEntity.getName()) ||
                    "Bill".equals(billDataEntity.getName()) || "Payee".equals(billDataEntity.getName())) {
                entityFetchState = billDataEntity.isFresh();
            }
        }

        return entityFetchState;
    }

}

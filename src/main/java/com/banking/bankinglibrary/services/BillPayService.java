/*
 * Sends bill pay requests in batches taken from SessionState, starting NetworkService for every
 * request of a batch at once and tracking the outstanding types in pendingTypes. Each
 * ServiceRequestCallback routes a non-2002 reply to onTypeFinished and a 2002 reply to
 * onRequestResult. When the queue drains, the service either finishes or sends the next batch. For
 * request type 1042, stale Account or Payment data causes the current batch to be resent after a
 * delay, up to a configured number of retries. Listeners receive copies of messages, and when no
 * listener is set, the copies are queued in SessionState.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.BillsDataChangeContainer;
import com.banking.bankinglibrary.model.datacontainer.common.BillDataEntity;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BillPayService extends Service {


    /**
     * Reset to 0 on each start command and advanced in onRequestResult.
     */
    public int batchIndex;
    /**
     * Reloaded from a resource on each start command and counted down by stale-data retries.
     */
    public int retriesLeft ;
    public List<List<BillPayBaseInfoObj>> batches;
    public ConcurrentLinkedQueue<Integer> pendingTypes;
    public NetworkEventListener lastListener;
    public RetryHandler retryHandler;
    /**
     * Set by onTypeFinished; once it is true, a drained queue finishes the service instead of
     * moving to the next batch.
     */
    public boolean dataLoaded;

    /**
     * Returns the freshness of the last Account or Payment entity in list order, because earlier
     * matches are overwritten; it returns false when none is present.
     */
    public final boolean isDataFresh() {

        List<BillDataEntity> entities = ((BillsDataChangeContainer)SessionState.getInstance().getDataContainer(BillsDataChangeContainer.class.getName())).getBillEntities();

        boolean entityFetchState = false;
        for (BillDataEntity billDataEntity : entities) {
            if ("Account".equals(billDataEntity.getName()) || "Payment".equals(billDataEntity.getName())) {
                entityFetchState = billDataEntity.isFresh();
            }
        }
        return entityFetchState;
    }
    public class ServiceRequestCallback implements NetworkEventListener{

        public int requestType;
        public int priority;

        public ServiceRequestCallback(int requestType, int priority){
            this.requestType = requestType;
            this.priority = priority;

        }

        @Override
        public void onNetworkEvent(Message msg) {

            // Explicit boxing makes remove drop one entry equal to this type value.
            pendingTypes.remove(Integer.valueOf(requestType));

            if(msg.arg1 != 2002){

                Bundle bundle = msg.getData();
                bundle.putInt("KEY_PRIORITY", priority);
                onTypeFinished(requestType, msg);
            }else{
                // Success replies have arg1 rewritten to 1001 before they are forwarded.
                msg.arg1 = 1001;
                onRequestResult(requestType, msg);
            }

        }
    }

    /**
     * Both handlers are synchronized on this service, so their checks of pendingTypes and their
     * updates of dataLoaded and batchIndex do not interleave.
     */
    public final synchronized void onTypeFinished(int requestType, Message msg){
        notifyListener(msg);

        dataLoaded = true;

        if(pendingTypes.size() <= 0){
            finishService(msg);
        }
    }

    public final synchronized void onRequestResult(int requestTypeId, Message msg){

        // A 1042 result is never forwarded here. While data is stale and retries remain,
        // RetryHandler resends the whole current batch after the configured wait. Example: with a
        // limit of 2, two stale results cause two resends, and a third one falls through to the
        // batch logic below.
        if(1042 == requestTypeId){

            if(!isDataFresh() && retriesLeft > 0){
                retriesLeft --;

                retryHandler.sendEmptyMessageDelayed(requestTypeId,Utils.getIntegerResource(R.integer.bill_pay_stale_data_wait));
                return;
            }

        }else{

            notifyListener(msg);
        }

        // Once nothing is pending, the service finishes if any non-2002 reply has been seen;
        // otherwise it advances to the next batch.
        if(pendingTypes.size() <= 0){
            if(dataLoaded){
                finishService(msg);
                return;
            }

            batchIndex++;
            sendCurrentBatch();

        }

        // This check also runs after sendCurrentBatch, so stepping past the last batch finishes
        // the service with this message.
        if(batches.size() <= batchIndex){
            finishService(msg);
        }

    }


    public final void finishService(Message msg){
        // arg2 set to 1212 marks the final message for the listener.
        msg.arg2 = 1212;
        notifyListener(msg);
        stopSelf();
    }


    public final void notifyListener(Message msg){
        // The copy carries only arg1, arg2 and the data bundle, and that bundle is the same object
        // as the original's.
        final Message copied = new Message();
        copied.arg1 = msg.arg1;
        copied.arg2 = msg.arg2;
        copied.setData(msg.getData());


        final SessionState sessionState = SessionState.getInstance();
        lastListener = sessionState.getNetworkListener();

        if(lastListener != null){
            lastListener.onNetworkEvent(copied);
        }else{
            sessionState.addOutgoingMessage(copied);
        }

    }


    public final void sendCurrentBatch(){
        // An index past the last batch sends nothing.
        if(batchIndex < batches.size()){
            List<BillPayBaseInfoObj> requestGroup = batches.get(batchIndex);
            for (final BillPayBaseInfoObj obj :
                    requestGroup) {

                pendingTypes.add(obj.getRequestType());

                final SessionState sessionState = SessionState.getInstance();
                sessionState.putRequestInfo(obj, obj.getRequestId());
                sessionState.addNetworkListener(obj.getRequestId(), new ServiceRequestCallback(obj.getRequestType(), obj.getPriority()));

                Intent networkIntent = new Intent(getApplicationContext(), NetworkService.class);
                networkIntent.putExtra("requestId", obj.getRequestId());

                startService(networkIntent);
            }
        }
    }


    public class RetryHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's what value, which is the request type, is ignored; every message
            // resends the current batch.
            sendCurrentBatch();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingTypes = new ConcurrentLinkedQueue<Integer>();
        // A Handler made with no arguments binds to the looper of the creating thread, which is
        // the main thread for service callbacks.
        retryHandler = new RetryHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int result = super.onStartCommand(intent, flags, startId);

        batches = SessionState.getInstance().getBillPayBaseInfoGroups();
        // When SessionState has no groups, nothing is sent and neither the retry count nor the
        // batch index is reset.
        if(batches != null){

            retriesLeft = Utils.getIntegerResource(R.integer.bill_pay_stale_data_max_retry);

            batchIndex = 0;
            sendCurrentBatch();
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}

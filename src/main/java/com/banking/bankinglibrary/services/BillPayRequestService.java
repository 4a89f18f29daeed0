/*
 * Sends a list of requests taken from the intent one at a time, starting NetworkService for each
 * and moving on only when the previous request reports success. Each request is stored in
 * SessionState with a RequestCallback registered under its request id. The callback either reports
 * a failure, which ends the run, or calls onRequestComplete, which forwards the result and sends
 * the next request. The static isRunning flag, guarded by lock, makes onHandleIntent ignore
 * intents while a run is in progress.
 */
package com.banking.bankinglibrary.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;

import app.session.SessionState;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BillPayRequestService extends IntentService {


    /**
     * Static, so it spans every instance; onHandleIntent does nothing while it is true.
     */
    public static boolean isRunning = false;
    public List<BaseInfoObj> requests;
    public int currentIndex;
    public ConcurrentLinkedQueue<Integer> pendingTypes;
    public static final Object lock = new Object();


    public BillPayRequestService(){
        super("BillPayRequestService");
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // delivers the latest intent again.
        this.setIntentRedelivery(true);
    }

    public final List<BaseInfoObj> extractRequests(Intent intent){
        if(intent != null && intent.hasExtra("key_requests")){
            // Returns null when the intent or the key_requests extra is missing; the raw List cast
            // types the parcelable list as BaseInfoObj without checking its elements.
            return (List<BaseInfoObj>) (List) intent.getParcelableArrayListExtra("key_requests");

        }else{
            return null;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingTypes = new ConcurrentLinkedQueue<Integer>();


    }

    @Override
    public void onHandleIntent(Intent intent) {
        if(!isRunning){
            synchronized (lock){
               isRunning = true;
            }

            currentIndex = 0;
            requests = extractRequests(intent);
            if(null != requests && requests.size() > 0){
                // Only the first request is sent here; each later one is sent from
                // onRequestComplete after the previous one succeeds.
                sendRequest(requests, currentIndex);
            }else{
                synchronized (lock){
                    // A missing or empty list clears the flag at once, so the next intent can
                    // start a run.
                    isRunning = false;
                }
            }
        }

    }

    /**
     * Adds the callback's priority to the message data and delivers the message as the last
     * result, which ends the run; requestType is not used.
     */
    public void reportFailure(int requestType, int priority, Message msg){
        Bundle bundle = msg.getData();
        bundle.putInt("KEY_PRIORITY", priority);
        deliverResult(msg, true);
    }
    public void sendRequest(List<BaseInfoObj> requests, int requestIndex){

        // An index past the end of the stored list sends nothing.
        if(requestIndex < this.requests.size()){

            final BaseInfoObj baseInfo = requests.get(requestIndex);
            pendingTypes.add(baseInfo.getRequestType());

            SessionState.getInstance().putRequestInfo(baseInfo, baseInfo.getRequestId());
            // Requests that are not BillPayBaseInfoObj get priority 3.
            SessionState.getInstance().addNetworkListener(baseInfo.getRequestId(), new RequestCallback(baseInfo.getRequestType(), (baseInfo instanceof BillPayBaseInfoObj) ? ((BillPayBaseInfoObj) baseInfo).getPriority() : 3));

            Intent networkIntent = new Intent(getApplicationContext(), NetworkService.class);
            networkIntent.putExtra("requestId", baseInfo.getRequestId());
            startService(networkIntent);

        }
    }

    /**
     * Each success is forwarded without ending the run. After the last one, the same message gets
     * arg2 set to 1001 and is delivered again as the final result, so the listener receives it
     * twice.
     */
    public void onRequestComplete(int requestType, int priority, Message msg){
        deliverQuietly(msg);

        currentIndex ++;

        if(currentIndex < requests.size()){
            sendRequest(requests, currentIndex);

        } else{
            msg.arg2 = 1001;
            deliverResult(msg, true);
        }
    }

    public final void deliverQuietly(Message msg){
        deliverResult(msg, false);
    }

    public final void deliverResult(Message msg, boolean isLast){

        // The listener is looked up on every delivery, so a listener set after the run began still
        // gets later results; with no listener the message goes nowhere.
        final NetworkEventListener networkListener = SessionState.getInstance().getNetworkListener();
        if(networkListener != null){
            networkListener.onNetworkEvent(msg);
        }

        if(isLast){
            synchronized (lock){
                isRunning = false;
            }

            stopSelf();
        }
    }


    public class RequestCallback implements NetworkEventListener {


        public int priority;
        public int requestType;
        public RequestCallback(int requestType, int priority){
            this.priority = priority;
            this.requestType = requestType;

        }

        @Override
        public void onNetworkEvent(Message msg) {

            // Removes one matching entry, so duplicate types stay queued until each of their
            // callbacks fires.
            pendingTypes.remove(requestType);

            // arg1 equal to 2002 is the success path; any other value is treated as a failure and
            // ends the run.
            if(msg.arg1 != 2002){
                reportFailure(requestType, priority, msg);
            }else{
                onRequestComplete(requestType, priority, msg);
            }

        }


    }
}

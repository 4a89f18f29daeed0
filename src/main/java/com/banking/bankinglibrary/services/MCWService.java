/*
 * Runs each queued intent on the IntentService worker thread. It reads the MCWTransaction stored
 * under mcwTransactionKey, wraps it in AppSettings with the cache instance, new callbacks and
 * utilities, and executes it.
 */
package com.banking.bankinglibrary.services;

import android.app.IntentService;
import android.content.Intent;

import mcwclient.AppSettings;
import mcwclient.McwCallbacks;

import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

public class MCWService extends IntentService {


    public MCWService() {
        super("mcwservice");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        MCWTransaction transaction = (MCWTransaction)intent.getSerializableExtra("mcwTransactionKey");
        AppSettings appSettings = new AppSettings(Utils.getCacheInstance(), new McwCallbacks(), transaction, new McwUtils());
        appSettings.execute();
    }

}

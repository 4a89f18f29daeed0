// Stand-in for the financialtown (PopIO) video SDK's service: this host has no video service, so its start fails.
package com.financialtown.ft_sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ftsdk.FTBroadcasts;

public class FT_MobileWebService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No video service can be reached from this host: report the failed start and stop.
        Intent ready = new Intent(FTBroadcasts.ACTION_MOBILE_WEB_SERVICE_READY);
        ready.putExtra("success", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(ready);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

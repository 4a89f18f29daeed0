package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service a custom tab binds to while it is open (CustomTabHelper names it in the keep-alive
 * extra), so the app's process is kept alive behind the browser. It does nothing else.
 */
public class CustomTabsKeepAliveService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

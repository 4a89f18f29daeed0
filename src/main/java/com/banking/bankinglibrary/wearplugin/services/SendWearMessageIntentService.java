/*
 * Sends status and error codes to the wearable for intents run on the IntentService worker thread.
 * onCreate builds and connects a Wearable GoogleApiClient, and the runnables started here receive
 * this service. onHandleIntent reads the "message_type", "message_path" and "error_type" extras to
 * choose what to send. onDestroy and stopService disconnect the client and unregister its
 * callbacks.
 */
package com.banking.bankinglibrary.wearplugin.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.utils.WearManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import com.banking.bankinglibrary.utils.Prefs;

import z5.SendCodeRunnable;
import z5.SendMessageRunnable;
import z5.SendErrorRunnable;

public class SendWearMessageIntentService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    public GoogleApiClient client;

    public SendWearMessageIntentService()
    {
        super("SendWearMessageIntentService");
    }

    @Override
    public void onConnected(Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        client = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).build();
        client.connect();
    }

    @Override
    public void onDestroy()
    {
        if (client != null)
        {
            client.disconnect();
            client.unregisterConnectionCallbacks(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name)
    {
        if (client != null)
        {
            if (client.isConnected())
            {
                client.disconnect();
            }
            if (client != null)
            {
                client.unregisterConnectionCallbacks(this);
            }
        }

        return super.stopService(name);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            // 1001 is both the default and the value that selects path-based handling, so an
            // intent with no "message_type" takes this branch.
            int type = intent.getIntExtra("message_type", 1001);
            if (type == 1001)
            {
                String error_path = intent.getStringExtra("message_path");
                if (error_path != null && error_path.equalsIgnoreCase("/setPermission"))
                {
                    // This check skips the device-support test: a logged-out user gets 10, a
                    // stored true flag gets 11, and any other case gets 9.
                    if(!WearManager.getInstance().isLoggedIn())
                    {
                        sendStatus(10, "/setPermission");
                    }
                    else if (Prefs.contains("isWearPermissionEnabled") && Prefs.getBoolean("isWearPermissionEnabled"))
                    {
                        sendStatus(11, "/setPermission");
                    }
                    else
                    {
                        sendStatus(9, "/setPermission");
                    }
                }
                else
                {
                    // Any other path, including a null one, goes to SendMessageRunnable on a new
                    // thread, but only when a client exists.
                    if (client != null)
                    {
                        new Thread(new SendMessageRunnable(this, error_path)).start();
                    }
                }
            }
            else
            {
                // Any type other than 1001 sends an error code, which defaults to 6 when
                // "error_type" is missing.
                int error = intent.getIntExtra("error_type", 6);
                new Thread(new SendErrorRunnable(this, error)).start();
            }
        }
    }

    /**
     * Sends on a new thread only while client is non-null; SendCodeRunnable receives this service
     * and the type.
     */
    public void sendStatus(int message_type, String path)
    {
        if (client != null)
        {
            new Thread(new SendCodeRunnable(SendWearMessageIntentService.this, message_type)).start();
        }
    }


}

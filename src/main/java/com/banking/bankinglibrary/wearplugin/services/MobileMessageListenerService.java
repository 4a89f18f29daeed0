/*
 * Handles messages that a paired wearable sends to the phone, and replies over the Wearable API.
 * onMessageReceived picks a branch by message path. "/ping" either loads config or reports
 * permission state, and "/setPermission" enables the wear permission and may start a permission
 * flow. "/getBalance" and "/getTransaction" fetch data through an ApigeeConnection whose callbacks
 * send results or error codes back. Replies are started on new threads through sendMessage or
 * SendBalanceRunnable. The paths share the stored "isWearPermissionEnabled" flag, the
 * "qb_oauth_token" and "qb_enabled_id" preferences, and the wearReady field.
 */
package com.banking.bankinglibrary.wearplugin.services;

import aj.ApigeeConnectionProvider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.bankinglibrary.wearplugin.services.BalanceCallback;
import com.banking.bankinglibrary.wearplugin.services.TransactionCallback;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.services.UnSecuredConfigService;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.WearManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import g4.MessageHandler;

import k5.AppConfig;

import com.banking.bankinglibrary.utils.Prefs;

import z2.OAuthCredentials;

import i3.Tracker;

import z5.PeerConnectedRunnable;
import z5.SendBalanceRunnable;
import z5.SendStatusRunnable;

public class MobileMessageListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, MessageHandler, NetworkEventListener
{
    /**
     * Set to true by onPermissionStatusRequested and read by the "/ping" branch; both accesses
     * hold the lock on this service. Once it is true, pings reply with the permission status
     * instead of loading config again.
     */
    public boolean wearReady = false;
    public static final int DEFAULT_ID = 0;
    public GoogleApiClient client;
    /**
     * Shared config singleton; the "/ping" branch calls loadConfig on it with this service as the
     * listener.
     */
    public AppConfig sessionManager = AppConfig.getInstance();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Prefs and Utils hold static references, so they must be set here before any message
        // handling reads preferences or Utils.context.
        Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(Utils.context = getApplicationContext());
        client = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).build();
        // Connects only when the client is neither connected nor connecting; sendMessage skips
        // sending while client is null, so the client must be built here first.
        if (client != null && !client.isConnected() && !client.isConnecting())
        {
            client.connect();
        }
    }

    @Override
    public void onDestroy()
    {
        // Disconnects before super.onDestroy so the Wearable connection does not outlive the
        // service.
        if (client != null)
        {
            client.disconnect();
        }
        super.onDestroy();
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
    public void onDataChanged(DataEventBuffer dataEvents)
    {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent)
    {
        byte[] bytes = messageEvent.getData();
        String data = new String(bytes);

        // The comparison ignores case, so "/PING" also takes this branch.
        if (messageEvent.getPath().toString().equalsIgnoreCase("/ping"))
        {
            boolean ready;
            synchronized (this)
            {
                ready = wearReady;
            }
            // Until wearReady is set, a ping loads config and starts UnSecuredConfigService, and
            // no status is sent from here.
            if (!ready)
            {
                sessionManager.loadConfig(AppConstants.APP_KEY, MobileMessageListenerService.this);
                Intent intent = new Intent(MobileMessageListenerService.this, UnSecuredConfigService.class);
                startService(intent);
            }
            else
            {
                sendPermissionStatus();
            }
        }
        else if (messageEvent.getPath().toString().equalsIgnoreCase("/setPermission"))
        {

            // An unsupported device or a logged-out user gets code 10 on "/setPermission"; the
            // balance, transaction and status paths use the same check.
            if (!WearManager.getInstance().isDeviceSupported() || !WearManager.getInstance().isLoggedIn())
            {
                sendMessage(10, "/setPermission");
                return;
            }


            // The flag is stored and the "com.banking.peer_enable" broadcast sent before the token
            // check, so the permission stays enabled even if the later balance request fails.
            Prefs.setBoolean("isWearPermissionEnabled", true);
            Intent intent = new Intent();
            intent.setAction("com.banking.peer_enable");
            MobileMessageListenerService.this.sendBroadcast(intent);
            // A non-empty stored OAuth token lets the balance be fetched at once; without one, a
            // permission flow runs first when wear is enabled.
            if (Prefs.contains("qb_oauth_token") && Prefs.getString("qb_oauth_token") != null && Prefs.getString("qb_oauth_token").length() > 0)
            {
                requestBalance();
            }
            else
            {
                if (AppConfig.getInstance().wearEnabled)
                {
                    // Stored on the WearManager singleton and run when the flow ends: status 0
                    // fetches the balance, status 1 sends error code 1 to "/sendError", and any
                    // other status only clears pending state and sets the flag.
                    WearManager.getInstance().permissionCallback = new WearManager.PermissionCallback()
                    {
                        @Override
                        public void onResult(int status)
                        {
                            WearManager.getInstance().clearPending();
                            Prefs.setBoolean("isWearPermissionEnabled", true);

                            if (status == 0)
                            {
                                Utils.dismissProgress();
                                requestBalance();
                            }
                            if (status == 1)
                            {
                                Utils.dismissProgress();
                                WearManager.getInstance().clearPending();
                                sendMessage(1, "/sendError");

                            }
                        }
                    };

                    WearManager.getInstance().requestPermission();
                    WearManager.getInstance().startPermissionFlow();
                    WearManager.getInstance().clearPending();
                }
                else
                {
                    // With wear disabled in config, the watch gets error code 3 on "/sendError".
                    sendMessage(3, "/sendError");
                }

            }
        }
        else if (messageEvent.getPath().equalsIgnoreCase("/getBalance"))
        {

            if (!WearManager.getInstance().isDeviceSupported() || !WearManager.getInstance().isLoggedIn())
            {
                sendMessage(10, "/setPermission");
                return;
            }

            // A flag that was never stored counts as not granted and yields code 9.
            if (Prefs.contains("isWearPermissionEnabled") && Prefs.getBoolean("isWearPermissionEnabled"))
            {
                requestBalance();

            }
            else
            {
                sendMessage(9, "/setPermission");
            }

        }
        else if (messageEvent.getPath().equalsIgnoreCase("/getTransaction"))
        {
            // Transactions also need isTransactionsEnabled, so they can be refused with code 10
            // while balance requests are allowed.
            if (!WearManager.getInstance().isDeviceSupported() || !WearManager.getInstance().isTransactionsEnabled() || !WearManager.getInstance().isLoggedIn())
            {
                sendMessage(10, "/setPermission");
                return;
            }

            // The payload is the account id; a null or empty payload ends the request with no
            // reply to the watch.
            String acctID = messageEvent.getData() == null ? null : new String(messageEvent.getData());
            if (acctID == null || acctID.length() <= 0)
            {
                return;
            }

            if (Prefs.contains("isWearPermissionEnabled") && Prefs.getBoolean("isWearPermissionEnabled"))
            {
                requestTransaction(acctID);
            }
            else
            {
                sendMessage(9, "/setPermission");
            }
        }
        else
        {
            // Any other path is answered with code 6 on "/setPermission".
            sendMessage(6, "/setPermission");
        }
    }

    @Override
    public void handleMessage(Message message)
    {

    }

    @Override
    public void onPermissionStatusRequested(Message message)
    {
        // The write holds the same lock as the read in the "/ping" branch, so later pings see the
        // new value.
        synchronized (this)
        {
            wearReady = true;
        }
        sendPermissionStatus();
    }

    /**
     * Sends nothing while client is null; otherwise the send runs on a new thread and the caller
     * returns at once.
     */
    public void sendMessage(int message_type, String path)
    {
        if (client != null)
        {
            new Thread(new SendStatusRunnable(MobileMessageListenerService.this, message_type, path)).start();
        }
    }

    public BalanceCallback balanceCallback = new BalanceCallback()
    {
        @Override
        public void onError(ApigeeConnection.ErrorType en)
        {
            Tracker.track(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_FAILED);
            // The code sent is the enum ordinal, so reordering the ErrorType constants changes the
            // codes the watch receives.
            sendMessage(en.ordinal(), "/sendError");
        }

        @Override
        public void onSuccess(DataMap dm)
        {
            // Adds the registration text, the transactions switch and the balance-emphasis setting
            // to the returned DataMap before it goes to "/sendBalance".
            dm.putString("regDD", Prefs.getString("reg_dd_text"));

            if(!WearManager.getInstance().isTransactionsEnabled())
            {
                dm.putBoolean("transEnable", false);
            }
            else
            {
                dm.putBoolean("transEnable", true);
            }

            dm.putBoolean("showAvailableBalanceEmphasized", Utils.isBalanceEmphasized());

            Tracker.track(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_SUCCESSFUL);
            new Thread(new SendBalanceRunnable(MobileMessageListenerService.this, dm, "/sendBalance")).start();
            // The progress indicator is dismissed as soon as the send thread starts, not when
            // sending finishes.
            Utils.dismissProgress();
        }
    };

    /**
     * Only the error case is overridden; as in the balance callback, the ErrorType ordinal becomes
     * the code sent to "/sendError".
     */
    public TransactionCallback transactionCallback = new TransactionCallback()
    {
        @Override
        public void onError(ApigeeConnection.ErrorType en)
        {
            Tracker.track(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION_FAILED);
            sendMessage(en.ordinal(), "/sendError");
        }
    };

    /**
     * Replies on "/setPermission": 10 for an unsupported device or a logged-out user, 11 when the
     * stored flag is true, and 9 otherwise, including when the flag was never stored.
     */
    public void sendPermissionStatus()
    {
        if (!WearManager.getInstance().isDeviceSupported() || !WearManager.getInstance().isLoggedIn())
        {
            sendMessage(10, "/setPermission");
            return;
        }
        if (Prefs.contains("isWearPermissionEnabled") && Prefs.getBoolean("isWearPermissionEnabled"))
        {
            sendMessage(11, "/setPermission");
        }
        else
        {
            sendMessage(9, "/setPermission");
        }
    }

    private void requestTransaction(String acctID)
    {

        Tracker.track(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION);
        String clientName = Utils.getClientId();
        String clientPass = Utils.getClientSecret();
        String clientKey = Utils.getClientSecret();
        OAuthCredentials credentials = new OAuthCredentials(clientName, clientPass);
        // Fills the transaction-details format resource with the fiid resource, the stored
        // "qb_enabled_id" and the account id, then makes the result absolute.
        String url = Utils.toAbsoluteUrl(Utils.formatString(R.string.oauth2_base_get_transaction_details_url, Utils.getStringRes(R.string.fiid), Prefs.getString("qb_enabled_id"), acctID));
        try
        {
            String value = WearManager.getInstance().getSessionToken();
            // The connection is keyed by the current WearManager session token; results arrive
            // later through transactionCallback.
            ApigeeConnection conn = ApigeeConnectionProvider.getConnection(Utils.context, value);
            ApigeeConnection.ReturnType ret = conn.fetchTransactions(MobileMessageListenerService.this, credentials, Prefs.getString("qb_oauth_token"), url, Utils.getStringRes(R.string.fiid), Prefs.getString("qb_enabled_id"), Utils.getAppHeader(AppConstants.AppType.WEAR), transactionCallback);
            // A FAILURE return and a thrown exception both become error code 1 on "/sendError", so
            // the watch receives the same code for either.
            if (ret == ApigeeConnection.ReturnType.FAILURE)
            {
                sendMessage(1, "/sendError");
            }
        }
        catch (Exception ex)
        {
            sendMessage(1, "/sendError");
        }
    }

    public void requestBalance()
    {
        Tracker.track(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE);
        String clientName = Utils.getClientId();
        String clientPass = Utils.getClientSecret();
        String clientKey = Utils.getClientSecret();
        OAuthCredentials credentials = new OAuthCredentials(clientName, clientPass);

        // Built like the transaction URL but from get_accounts_url, with no account id.
        String url = Utils.toAbsoluteUrl(Utils.formatString(R.string.get_accounts_url, Utils.getStringRes(R.string.fiid), Prefs.getString("qb_enabled_id")));
        try
        {
            String value = WearManager.getInstance().getSessionToken();
            ApigeeConnection conn = ApigeeConnectionProvider.getConnection(Utils.context, value);
            // Results arrive later through balanceCallback; only an immediate FAILURE or an
            // exception is reported from here.
            ApigeeConnection.ReturnType ret = conn.fetchBalance(this, credentials, Prefs.getString("qb_oauth_token"), url, Utils.getStringRes(R.string.fiid), Prefs.getString("qb_enabled_id"), Utils.getAppHeader(AppConstants.AppType.WEAR), balanceCallback);
            if (ret == ApigeeConnection.ReturnType.FAILURE)
            {
                sendMessage(1, "/sendError");
            }
        }
        catch (Exception ex)
        {
            sendMessage(1, "/sendError");
        }
    }

    @Override
    public void onPeerConnected(Node peer)
    {
        super.onPeerConnected(peer);
        // A newly connected peer starts PeerConnectedRunnable only when the permission flag has
        // never been stored and a client exists.
        if (!Prefs.contains("isWearPermissionEnabled") && client != null)
        {
            new Thread(new PeerConnectedRunnable(MobileMessageListenerService.this)).start();
        }
    }

    @Override
    public void onPeerDisconnected(Node peer)
    {
        super.onPeerDisconnected(peer);
    }
}

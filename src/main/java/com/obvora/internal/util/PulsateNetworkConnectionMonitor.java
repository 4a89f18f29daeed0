/*
 * Tracks whether any network with internet capability can actually reach the outside. onActive
 * registers a callback, and each network it reports is probed with a TCP connect made through that
 * network. A network joins validNetworks only if its probe succeeds while it is still being
 * tracked. Each successful probe and each lost network publishes whether validNetworks is
 * non-empty to mNetworkAvailableSubject. onActive must run before onInactive, which unregisters
 * the callback that onActive created.
 */
package com.obvora.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import bf.b_2;

import cf.n_2;
import cf.o_2;
import cf.p_2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import javax.net.SocketFactory;

import tf.a_2;

public class PulsateNetworkConnectionMonitor {
    private final ConnectivityManager cm;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Holds the networks that passed the probe; this set is also the lock for both sets.
     */
    private final Set<Network> validNetworks = new HashSet<>();

    // Networks whose probe is still running; guarded by validNetworks.
    private final Set<Network> probingNetworks = new HashSet<>();

    /**
     * Gets true or false after every successful probe and every lost network, so the same value
     * can be emitted repeatedly.
     */
    public final a_2<Boolean> mNetworkAvailableSubject = new a_2<>();

    public PulsateNetworkConnectionMonitor(Context mContext) {
        cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
    }

    public void onActive() {
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                // Capabilities can be null for a network that is already gone; such networks, and
                // those without internet capability, are never probed.
                if(capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    synchronized (validNetworks) {
                        // The network is recorded before the probe starts so that onLost can
                        // remove it and void a result still in flight.
                        probingNetworks.add(network);
                    }
                    canConnectToGoogleDNS(network.getSocketFactory())
                            .a(new p_2<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {}

                                @Override
                                public void onSuccess(Boolean connected) {
                                    // A failed probe emits nothing and leaves the network in
                                    // probingNetworks until onLost.
                                    if(connected) {
                                        synchronized (validNetworks) {
                                            // This is false when onLost ran during the probe, so a
                                            // lost network is not re-added as valid.
                                            if (probingNetworks.remove(network)) {
                                                validNetworks.add(network);
                                                checkValidNetworks();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {}
                            });
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);

                synchronized (validNetworks) {
                    // Both sets are cleared under the lock, and a value is emitted even when the
                    // lost network was never valid.
                    probingNetworks.remove(network);
                    validNetworks.remove(network);
                    checkValidNetworks();
                }
            }
        };

        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        cm.registerNetworkCallback(networkRequest, networkCallback);
    }

    public void onInactive() {
        cm.unregisterNetworkCallback(networkCallback);
    }

    // Checks real reachability by opening a TCP connection to a public DNS server through the given network.
    private n_2<Boolean> canConnectToGoogleDNS(SocketFactory socketFactory) {
        return new SingleCreate<Boolean>((o_2<Boolean> emitter) -> {
                    // Sockets from a Network's socket factory are bound to that network, so the
                    // probe tests this network rather than the default one.
                    try (Socket socket = socketFactory.createSocket()) {
                        socket.connect(new InetSocketAddress("8.8.8.8", 53), 1500);
                        emitter.onSuccess(Boolean.TRUE);
                    } catch (IOException e) {
                        // Any connect failure, including the 1500 ms timeout, becomes false
                        // instead of an error.
                        emitter.onSuccess(Boolean.FALSE);
                    }
                })
                .h(sf.a_2.a)
                .f(b_2.a());
    }

    private void checkValidNetworks() {
        // Both callers hold the validNetworks lock, so the size read matches the latest update.
        mNetworkAvailableSubject.onNext(validNetworks.size() > 0);
    }
}

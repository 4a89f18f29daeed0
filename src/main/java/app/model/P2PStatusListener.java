/*
 * Receives P2PDataManager status changes, plus result and response callbacks that carry int codes
 * and a Bundle of extras.
 */
package app.model;

import android.os.Bundle;

import com.banking.bankinglibrary.p2p.P2PDataManager;

public interface P2PStatusListener {
    void onStatusChanged(P2PDataManager.P2PDataStatus status);

    void onResult(int resultCode, Bundle extras);

    void onResponse(int action, Bundle extras, int someValue);
}

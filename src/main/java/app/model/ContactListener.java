/*
 * Receives the P2P contact entries once a contact load completes.
 */
package app.model;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;

import java.util.List;

public interface ContactListener {
    void onContactsLoaded(List<P2PContactEntry> result);
}

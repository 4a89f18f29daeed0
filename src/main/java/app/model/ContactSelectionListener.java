package app.model;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;

/**
 * Selection callback for a contact.
 */
public interface ContactSelectionListener {
    /**
     * Notifies that a contact has been selected.
     *
     * @param contact selected contact
     */
    void onContactSelected(P2PContactEntry contact);
}

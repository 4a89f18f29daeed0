/*
 * Merges search results off the main thread: the setters store the listener, the candidates and
 * the user's P2P contact container, execute hands the device entries to doInBackground, and
 * onPostExecute gives the merged list to the listener on the main thread. Call the setters before
 * execute, as the background work reads their fields.
 */
package helpers;

import android.os.AsyncTask;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

import java.util.ArrayList;
import java.util.List;

import app.model.ContactListener;

/**
 * Joins a search's results: the P2P matches (the candidates) first, then the device's contacts
 * handed to execute, less those whose email or phone the user's P2P contacts already have.
 */
public class ContactLookupTask extends AsyncTask<P2PContactEntry, Void, List<P2PContactEntry>> {

    private ContactListener listener;
    private List<P2PContactEntry> candidates = new ArrayList<>();
    private P2PContactsDataContainer container;

    public void setListener(ContactListener listener) {
        this.listener = listener;
    }

    public void setCandidates(List<P2PContactEntry> candidates) {
        this.candidates = candidates == null ? new ArrayList<P2PContactEntry>() : candidates;
    }

    public void setContainer(P2PContactsDataContainer container) {
        this.container = container;
    }

    @Override
    protected List<P2PContactEntry> doInBackground(P2PContactEntry... localEntries) {
        // Candidates come first, in their order; kept device entries follow in the order they were
        // passed.
        List<P2PContactEntry> merged = new ArrayList<>(candidates);
        for (P2PContactEntry local : localEntries) {
            if (!isKnownToken(local.getContactTokenInfo())) {
                merged.add(local);
            }
        }
        return merged;
    }

    private boolean isKnownToken(String token) {
        // An entry with no token is always kept.
        if (token == null) {
            return false;
        }
        for (P2PContactEntry candidate : candidates) {
            if (token.equalsIgnoreCase(candidate.getContactTokenInfo())) {
                return true;
            }
        }
        // With no container set, only the candidates are checked.
        if (container != null) {
            for (com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer contact : container.getContacts()) {
                for (com.banking.bankinglibrary.model.datacontainer.p2p.P2PCommonObj known : contact.getContactInfo()) {
                    if (token.equalsIgnoreCase(known.getValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(List<P2PContactEntry> merged) {
        if (listener != null) {
            listener.onContactsLoaded(merged);
        }
    }
}

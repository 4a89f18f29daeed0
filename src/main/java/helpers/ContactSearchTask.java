/*
 * Filters P2P contacts off the main thread: setQuery normalizes the query, execute hands the
 * contacts to doInBackground, which builds one entry per token and keeps those that match, and
 * onPostExecute gives the matches to the listener tagged as P2P results.
 */
package helpers;

import android.os.AsyncTask;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.p2p.P2PContactSearchTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.ContactSearchListener;

/**
 * Searches the user's P2P contacts (handed to execute) for the query: each email/phone token of a
 * contact whose name or token contains the query, ignoring case, is a match.
 */
public class ContactSearchTask extends AsyncTask<P2PContactDataContainer, Void, List<P2PContactEntry>> {

    private ContactSearchListener listener;
    private String query = "";

    public void setListener(ContactSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        // Trimmed and lowercased like the names and tokens it is compared with, so "  Ann "
        // becomes "ann" and matches "Joanne"; an empty query matches every token.
        this.query = query == null ? "" : query.trim().toLowerCase(Locale.US);
    }

    @Override
    protected List<P2PContactEntry> doInBackground(P2PContactDataContainer... contacts) {
        List<P2PContactEntry> matches = new ArrayList<>();
        for (P2PContactDataContainer contact : contacts) {
            // Once cancelled, no further entries are added, though the remaining contacts are
            // still walked.
            for (int i = 0; i < contact.getContactInfo().size() && !isCancelled(); i++) {
                P2PContactEntry entry = ContactEntryMapper.withTokenReference(contact, contact.getContactInfo().get(i).getId());
                String name = entry.getFullName().toLowerCase(Locale.US);
                String token = entry.getContactTokenInfo() == null ? "" : entry.getContactTokenInfo().toLowerCase(Locale.US);
                // A name match adds every token of that contact.
                if (name.contains(query) || token.contains(query)) {
                    matches.add(entry);
                }
            }
        }
        return matches;
    }

    @Override
    protected void onPostExecute(List<P2PContactEntry> matches) {
        if (listener != null) {
            listener.onSearchResults(matches, P2PContactSearchTypeEnum.P2P);
        }
    }
}

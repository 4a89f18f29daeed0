package helpers;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.utils.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the contacts the user paid most recently (their token references, newest first), which
 * the contact list shows as its recent section.
 */
public final class ContactListBuilder {

    public static final String KEY_RECENT_CONTACTS = "p2p_recent_contacts";
    public static final int MAX_RECENT_CONTACTS = 5;

    private ContactListBuilder() {
    }

    /** Puts the paid contact first among the recent contacts. */
    public static void updateRecentContacts(P2PContactEntry contactEntry) {
        if (contactEntry == null || TextUtils.isEmpty(contactEntry.getTokenReference())) {
            return;
        }
        List<String> recent = getRecentContacts();
        recent.remove(contactEntry.getTokenReference());
        recent.add(0, contactEntry.getTokenReference());
        while (recent.size() > MAX_RECENT_CONTACTS) {
            recent.remove(recent.size() - 1);
        }
        Prefs.putString(KEY_RECENT_CONTACTS, TextUtils.join("\n", recent));
    }

    /** The recent contacts' token references, newest first. */
    private static List<String> getRecentContacts() {
        String stored = Prefs.getString(KEY_RECENT_CONTACTS);
        return TextUtils.isEmpty(stored) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(stored.split("\n")));
    }
}

/*
 * Records paid contacts' token references in Prefs as one newline-joined string, at most five and
 * newest first. build puts the entries matching those references ahead of an entry for every token
 * of every P2P contact, so a recent contact appears twice: in the recent section and again in the
 * full list.
 */
package helpers;

import android.text.TextUtils;

import android.content.Context;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.utils.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loader.DataLoader;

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
        // A contact with no token reference could never be matched by build, so nothing is stored
        // for it.
        if (contactEntry == null || TextUtils.isEmpty(contactEntry.getTokenReference())) {
            return;
        }
        List<String> recent = getRecentContacts();
        // Removing before inserting keeps each reference once. With a,b,c,d,e stored, paying c
        // gives c,a,b,d,e, and paying f gives f,a,b,c,d once the trim drops e.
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

    /**
     * The contact list before any search: the recent contacts (newest first), then every token of
     * the user's P2P contacts.
     */
    public static List<P2PContactEntry> build(Context context, P2PContactsDataContainer contacts, DataLoader model) {
        List<P2PContactEntry> all = new ArrayList<>();
        // owners runs parallel to all, index for index, so a match found in all leads back to the
        // contact that owns that token.
        List<P2PContactDataContainer> owners = new ArrayList<>();
        List<P2PContactEntry> recent = new ArrayList<>();
        if (contacts != null) {
            for (P2PContactDataContainer contact : contacts.getContacts()) {
                for (int i = 0; i < contact.getContactInfo().size(); i++) {
                    all.add(ContactEntryMapper.attachModel(ContactEntryMapper.withTokenReference(contact,
                            contact.getContactInfo().get(i).getId()), model));
                    owners.add(contact);
                }
            }
        }
        for (String reference : getRecentContacts()) {
            for (int i = 0; i < all.size(); i++) {
                if (reference.equals(all.get(i).getTokenReference())) {
                    // A fresh entry is built instead of reusing the one from all, so marking it
                    // RECENT_CONTACT leaves the full-list entry unchanged. A stored reference that
                    // no current token matches is skipped.
                    P2PContactEntry copy = ContactEntryMapper.attachModel(
                            ContactEntryMapper.withTokenReference(owners.get(i), reference), model);
                    copy.setCategory(P2PContactCategoryEnum.RECENT_CONTACT);
                    recent.add(copy);
                    break;
                }
            }
        }
        recent.addAll(all);
        return recent;
    }
}

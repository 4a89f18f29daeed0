package helpers;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;

import java.util.Comparator;

/**
 * Orders P2P contacts as the contact list shows them: by category (recent, P2P, then the
 * device's contacts), then by full name, ignoring case.
 */
public class ContactComparator implements Comparator<P2PContactEntry> {

    @Override
    public int compare(P2PContactEntry first, P2PContactEntry second) {
        int firstCategory = first.getCategory() == null ? Integer.MAX_VALUE : first.getCategory().ordinal();
        int secondCategory = second.getCategory() == null ? Integer.MAX_VALUE : second.getCategory().ordinal();
        if (firstCategory != secondCategory) {
            return firstCategory < secondCategory ? -1 : 1;
        }
        return first.getFullName().compareToIgnoreCase(second.getFullName());
    }
}

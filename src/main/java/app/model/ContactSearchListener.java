/*
 * Receives P2P contacts returned by a search, together with the search type that produced them.
 */
package app.model;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.p2p.P2PContactSearchTypeEnum;

import java.util.List;

public interface ContactSearchListener {
    void onSearchResults(List<P2PContactEntry> contacts, P2PContactSearchTypeEnum searchType);
}

/*
 * Writes an inbox item through the instance that owns the context's adapter, choosing the class
 * from the item's type field, and returns the o_2 this produces.
 */
package com.obvora.internal.util.gson;

import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.c_2;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;

import java.lang.reflect.Type;

import uc.i_2;
import uc.o_2;
import uc.t_2;
import uc.u_2;

public class PulsateInboxItemSerializer implements u_2<PulsateInboxItem> {
    @Override
    public o_2 serialize(PulsateInboxItem inboxItem, Type typeOfSrc, t_2 context) {
        // Only exactly "card" selects PulsateInboxItemCard; every other type value is written as
        // PulsateInboxItemTalk.
        if (inboxItem.type.equals("card")) {
            // The two branches differ only in the class passed to k, and each call uses a fresh
            // c_2.
            i_2 gson = ((TreeTypeAdapter.a_2) context).this$0.c;
            c_2 writer = new c_2();
            gson.k(inboxItem, PulsateInboxItemCard.class, writer);
            return writer.R();
        } else {
            i_2 gson = ((TreeTypeAdapter.a_2) context).this$0.c;
            c_2 writer = new c_2();
            gson.k(inboxItem, PulsateInboxItemTalk.class, writer);
            return writer.R();
        }
    }
}

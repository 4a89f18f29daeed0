/*
 * Chooses the inbox item class from the "type" field, then hands the same object back to the
 * context for parsing.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonParseException;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;

import java.lang.reflect.Type;

import uc.m_2;
import uc.n_2;
import uc.o_2;
import uc.q_2;

public class PulsateInboxItemDeserializer implements n_2<PulsateInboxItem> {
    @Override
    public PulsateInboxItem deserialize(o_2 json, Type typeOfT, m_2 context) throws JsonParseException {
        q_2 jsonObject = json.d();

        // Only the exact string "card" gives PulsateInboxItemCard; any other type, for example
        // "talk" or "Card", yields PulsateInboxItemTalk.
        if (jsonObject.i("type").h().equals("card")) {
            return ((TreeTypeAdapter.a_2) context).a(jsonObject, PulsateInboxItemCard.class);
        } else {
            return ((TreeTypeAdapter.a_2) context).a(jsonObject, PulsateInboxItemTalk.class);
        }
    }
}

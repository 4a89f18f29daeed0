/*
 * Picks the notification class from which of the short keys are present, then passes the object
 * back to the context for parsing.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonParseException;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.obvora.internal.messaging.fcm.notification.PulsateCardNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateCardTalkNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateSimpleNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateTalkNotification;

import java.lang.reflect.Type;

import uc.m_2;
import uc.n_2;
import uc.o_2;
import uc.q_2;

public class PulsateNotificationDeserializer implements n_2<PulsateNotification> {
    private final String NOTIFICATION_DESTINATION_TYPE = "dt";
    private final String NOTIFICATION_TALK_GUID = "tg";
    private final String NOTIFICATION_CAMPAIGN_GUID = "cg";

    @Override
    public PulsateNotification deserialize(o_2 json, Type typeOfT, m_2 context) throws JsonParseException {
        q_2 jsonObject = json.d();

        o_2 destinationType = jsonObject.i(NOTIFICATION_DESTINATION_TYPE);
        o_2 talkGuid = jsonObject.i(NOTIFICATION_TALK_GUID);
        o_2 campaignGuid = jsonObject.i(NOTIFICATION_CAMPAIGN_GUID);

        // The "dt" key wins over the others, so an object with both "dt" and "tg" still becomes a
        // PulsateSimpleNotification.
        if (destinationType != null) {
            return ((TreeTypeAdapter.a_2) context).a(jsonObject, PulsateSimpleNotification.class);
        } else if (talkGuid != null && campaignGuid != null) {
            return ((TreeTypeAdapter.a_2) context).a(jsonObject, PulsateCardTalkNotification.class);
        } else if (talkGuid != null) {
            return ((TreeTypeAdapter.a_2) context).a(jsonObject, PulsateTalkNotification.class);
        } else if (campaignGuid != null) {
            return ((TreeTypeAdapter.a_2) context).a(jsonObject, PulsateCardNotification.class);
        } else {
            // An object with none of the three keys falls back to the base PulsateNotification
            // class.
            return ((TreeTypeAdapter.a_2) context).a(jsonObject, PulsateNotification.class);
        }
    }
}

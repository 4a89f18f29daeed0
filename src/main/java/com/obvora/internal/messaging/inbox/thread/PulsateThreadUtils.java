/*
 * Static entry points that forward inbox-thread requests to the data manager held by
 * Pulsate.mPulsateDaggerComponent and pass the caller's observer to the returned request through
 * a. The boolean given to getThreadMessages and sendMessage picks between the thread form (true)
 * and the card form (false) of the same call. Only the two download methods check their id first;
 * the others forward whatever they receive.
 */
package com.obvora.internal.messaging.inbox.thread;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.dto.response.inbox.thread.PulsateCreateThreadResponse;

public class PulsateThreadUtils {

    public static void createNewThread(String userMessage,
                                       String userGuid,
                                       String creatorGuid,
                                       PulsateRequestObserver<PulsateCreateThreadResponse> pulsateRequestObserver) {
        // The three arguments reach sendNewThread in reverse order, so creatorGuid goes first and
        // userMessage last.
        Pulsate.mPulsateDaggerComponent.dataManager()
                .sendNewThread(creatorGuid, userGuid, userMessage)
                .a(pulsateRequestObserver);
    }

    public static void downloadAllMessage(String talkGuid,
                                          PulsateRequestObserver<PulsateGetMessageResponse> pulsateRequestObserver) {

        // A null, empty or "-1" id returns before any request is made, so the observer gets no
        // callback at all and a caller must not wait for one.
        if (talkGuid == null || talkGuid.isEmpty() || talkGuid.equals("-1")) {

            return;
        }

        Pulsate.mPulsateDaggerComponent.dataManager()
                .getThreadMessages(true, talkGuid)
                .a(pulsateRequestObserver);
    }

    public static void downloadAllMessageCard(String cardGuid,
                                              PulsateRequestObserver<PulsateGetMessageResponse> pulsateRequestObserver) {

        if (cardGuid == null || cardGuid.isEmpty() || cardGuid.equals("-1")) {

            return;
        }

        Pulsate.mPulsateDaggerComponent.dataManager()
                .getThreadMessages(false, cardGuid).a(pulsateRequestObserver);


    }

    public static void sendMessage(String threadGuid,
                                   String messageBody,
                                   PulsateRequestObserver<PulsateMessageResponse> pulsateRequestObserver) {
        // Unlike the downloads there is no id check here; sendMessageForCard differs only in
        // passing false.
        Pulsate.mPulsateDaggerComponent.dataManager().sendMessage(true,
                threadGuid,
                messageBody).a(pulsateRequestObserver);
    }

    public static void sendMessageForCard(String cardId,
                                          String messageBody,
                                          PulsateRequestObserver<PulsateMessageResponse> pulsateRequestObserver) {
        Pulsate.mPulsateDaggerComponent.dataManager().sendMessage(false,
                cardId,
                messageBody).a(pulsateRequestObserver);
    }

}

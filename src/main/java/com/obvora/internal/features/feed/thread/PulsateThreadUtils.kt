/*
 * Forwards thread operations to the data manager and subscribes the caller's observer to each
 * result: creating a thread, fetching a thread's messages and sending a message. Each fetch or
 * send pair differs only in the leading boolean, true for the plain variant and false for the card
 * variant.
 */
package com.obvora.internal.features.feed.thread

import io.reactivex.rxjava3.core.Observer

import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.data.model.feed.thread.PulsateCreateThread

internal object PulsateThreadUtils {

  fun createNewThread(message: String?, subject: String?, category: String?,
                      subscriber: Observer<PulsateCreateThread>) {
    // Any null argument throws before a request is made. The arguments are passed as category,
    // subject, message, which differs from the parameter order.
    PulsateProvider.getDI().dataManager().sendNewThread(category!!, subject!!, message!!).subscribe(subscriber)
  }

  fun downloadAllMessage(threadGuid: String?, subscriber: Observer<PulsateGetMessage>) {
    // A null, empty or "-1" guid is silently ignored, and the subscriber then receives no events
    // at all.
    if (null != threadGuid && threadGuid.isNotEmpty() && "-1" != threadGuid) {
      PulsateProvider.getDI()
          .dataManager()
          .getThreadMessages(true, threadGuid)
          .subscribe(subscriber)
    }
  }

  fun downloadAllMessageCard(threadGuid: String?, subscriber: Observer<PulsateGetMessage>) {
    if (null != threadGuid && threadGuid.isNotEmpty() && "-1" != threadGuid) {
      PulsateProvider.getDI()
          .dataManager()
          .getThreadMessages(false, threadGuid)
          .subscribe(subscriber)
    }
  }

  fun sendMessage(guid: String?, content: String?, subscriber: Observer<PulsateMessage>) {
      // A null guid or content throws NullPointerException before anything is sent.
      PulsateProvider.getDI().dataManager().sendMessage(true, guid!!, content!!).subscribe(subscriber)
  }


  fun sendMessageForCard(guid: String?, content: String?, subscriber: Observer<PulsateMessage>) {
        PulsateProvider.getDI().dataManager().sendMessage(false, guid!!, content!!).subscribe(subscriber)
  }


}

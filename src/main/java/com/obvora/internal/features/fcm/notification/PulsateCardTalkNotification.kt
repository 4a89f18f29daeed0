package com.obvora.internal.features.fcm.notification

/** A push for a reply in a campaign card's thread; its tap opens that thread in the inbox. */
class PulsateCardTalkNotification : PulsateCardNotification() {

    override val activityName = "CardThreadActivity"

    override val replyTarget: String
        get() = "card"
}

package com.obvora.internal.data.room.inbox

import com.obvora.internal.features.feed.feed.data.room.PulsateFeedDao
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO

/** The last inbox page and thread messages kept per alias, shown when the server can't be reached. */
class PulsateInboxRepo(private val dao: PulsateInboxDao, private val feedDao: PulsateFeedDao) {
    fun insertInbox(alias: String, inboxJSON: String) = dao.insertInbox(PulsateInboxDBO(alias, inboxJSON))
    fun getInbox(alias: String): PulsateInboxDBO = dao.getInbox(alias) ?: PulsateInboxDBO(alias, "")
    fun insertMessages(guid: String, alias: String, messagesJSON: String) = feedDao.insertMessages(PulsateMessagesDBO(guid, alias, messagesJSON))
    fun getMessages(guid: String): PulsateMessagesDBO? = feedDao.getMessages(guid)
}

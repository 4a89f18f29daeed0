package com.obvora.internal.features.user.use_case.cases.actions

import androidx.room.withTransaction
import com.obvora.internal.data.network.dto.request.updateuser.PulsateUserActionBody
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.user.PulsateUserRepo

class PulsateDeleteUserActions(
    private val roomDatabase: PulsateAppDatabase,
    private val repo: PulsateUserRepo,
) {

    /**
     * Clears the sent occurrences of the sent user actions. Occurrences stored after they were read
     * stay queued for the next request.
     */
    suspend operator fun invoke(sent: List<PulsateUserActionBody>) {
        roomDatabase.withTransaction {
            sent.forEach { body ->
                val userAction = repo.getUserAction(body.guid, body.action, body.type)
                body.occurredAt.forEach { userAction.occurredAtList.remove(it) }
                if (userAction.occurredAtList.isNotEmpty()) repo.insertUserAction(userAction)
                else userAction.uid?.let { repo.deleteUserAction(it) }
            }
        }
    }

}

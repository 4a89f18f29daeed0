/*
 * Records one occurrence of a user action by adding a timestamp to the stored record that matches
 * guid, action and type. The record is read and rewritten in one Room transaction. The
 * card-impression entry point appends the impression's own timestamp. The other entry point stamps
 * the current time in whole seconds, and for in-app or push actions it replaces the list instead
 * of appending.
 */
package com.obvora.internal.features.user.use_case.cases.actions

import androidx.room.withTransaction
import com.obvora.internal.data.model.PulsateCardImpression
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO

class PulsateInsertUserAction(
    private val roomDatabase: PulsateAppDatabase,
    private val repo: PulsateUserRepo,
) {

    suspend operator fun invoke(pulsateCardImpression: PulsateCardImpression) {
        roomDatabase.withTransaction {
            val guid = pulsateCardImpression.guid
            val action = pulsateCardImpression.action
            val type = pulsateCardImpression.type
            val occurredAtTimestamp = pulsateCardImpression.occurred_at

            val userAction: PulsateUserActionDBO = repo.getUserAction(guid, action, type)
            userAction.occurredAtList.add(occurredAtTimestamp)

            repo.insertUserAction(userAction)
            return@withTransaction
        }
    }

    suspend operator fun invoke(
        guid: String,
        action: String,
        type: String,
        isInAppOrPush: Boolean
    ) {
        // Any empty key ends the call before the transaction starts, so nothing is read or
        // written.
        if (guid.isEmpty() || action.isEmpty() || type.isEmpty()) return
        roomDatabase.withTransaction {
            // Integer division truncates, e.g. 1700000000999 ms gives 1700000000.
            val nowSeconds = System.currentTimeMillis() / 1000
            val nowSecondsTimestamp = nowSeconds.toString()

            val userAction: PulsateUserActionDBO = repo.getUserAction(guid, action, type)

            if (isInAppOrPush) {
                // In-app and push actions keep only the latest timestamp.
                userAction.occurredAtList.clear()
                userAction.occurredAtList.add(nowSecondsTimestamp)
            } else {
                userAction.occurredAtList.add(nowSecondsTimestamp)
            }

            repo.insertUserAction(userAction)

            return@withTransaction
        }
    }

}

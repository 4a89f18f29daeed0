/*
 * Sits between callers and PulsateUserDao, turning absent rows into fresh unsaved objects and
 * stamping user updates with the current time. A fallback object reaches a table only when it is
 * passed back to an insert or update method.
 */
package com.obvora.internal.data.room.user

import com.obvora.internal.data.network.dto.request.updateuser.PulsateUserActionBody
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO

/** The active alias, its user data and the user's queued actions and updates. */
class PulsateUserRepo(private val dao: PulsateUserDao) {

    /**
     * With no stored row, returns an unsaved object with uid 1 and an empty alias.
     */
    suspend fun getActiveUserAlias(): PulsateCurrentUserDBO = dao.getCurrentUser() ?: PulsateCurrentUserDBO(alias = "")

    suspend fun setActiveUserAlias(currentUser: PulsateCurrentUserDBO) = dao.insertCurrentUser(currentUser)

    /** The data of the active alias; an alias seen for the first time starts with defaults. */
    suspend fun getUserData(): PulsateUserDataDBO {
        val alias = getActiveUserAlias().alias
        return dao.getUserData(alias) ?: PulsateUserDataDBO(alias)
    }

    suspend fun updateUserData(userData: PulsateUserDataDBO) = dao.insertUserData(userData)

    /**
     * A new action has a null uid and an empty time list. After the caller adds times,
     * insertUserAction writes it as a new row, while an action read from the table keeps its uid
     * and is replaced in place.
     */
    suspend fun getUserAction(guid: String, action: String, type: String): PulsateUserActionDBO =
        dao.getUserAction(guid, action, type) ?: PulsateUserActionDBO(guid = guid, action = action, type = type)

    suspend fun insertUserAction(userAction: PulsateUserActionDBO) = dao.insertUserAction(userAction)

    suspend fun getUserActions(): List<PulsateUserActionBody> =
        dao.getUserActions().map { PulsateUserActionBody(it.guid, it.action, it.type, it.occurredAtList) }

    suspend fun deleteAllUserActions() = dao.deleteAllUserActions()

    suspend fun deleteUserAction(uid: Long) = dao.deleteUserAction(uid)

    suspend fun getUserUpdates(): List<PulsateUserUpdateDBO> = dao.getUserUpdates()

    suspend fun insertUserUpdate(key: String, type: String, value: String, valueType: String) =
        dao.insertUserUpdate(PulsateUserUpdateDBO(key, type, value, valueType, System.currentTimeMillis() / 1000))

    suspend fun deleteAllUserUpdates() = dao.deleteAllUserUpdates()

    suspend fun deleteUserUpdate(key: String, value: String, occuredAt: Long) = dao.deleteUserUpdate(key, value, occuredAt)
}

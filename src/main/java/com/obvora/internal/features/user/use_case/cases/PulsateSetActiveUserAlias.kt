/*
 * Wraps a plain alias string in a new current-user record and hands it to the repository to store
 * as the active alias.
 */
package com.obvora.internal.features.user.use_case.cases

import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO

internal class PulsateSetActiveUserAlias(
    private val repo: PulsateUserRepo,
) {

    suspend operator fun invoke(alias: String) {
        val currentUserDbo = PulsateCurrentUserDBO(
            alias = alias,
        )

        repo.setActiveUserAlias(currentUserDbo)
    }

}

/*
 * Reads the queued user attribute updates from the user repo as they are stored.
 */
package com.obvora.internal.features.user.use_case.cases.updates

import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO

class PulsateGetUserUpdates(
    private val repo: PulsateUserRepo,
) {
    suspend operator fun invoke(): List<PulsateUserUpdateDBO> = repo.getUserUpdates()
}

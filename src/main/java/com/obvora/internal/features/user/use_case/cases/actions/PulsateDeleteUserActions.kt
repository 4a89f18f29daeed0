package com.obvora.internal.features.user.use_case.cases.actions

import com.obvora.internal.data.room.user.PulsateUserRepo

class PulsateDeleteUserActions(
    private val repo: PulsateUserRepo,
) {

    /**
     * Clears all stored user actions; no guid, action or type filter applies.
     */
    suspend operator fun invoke() {
        repo.deleteAllUserActions()
    }

}

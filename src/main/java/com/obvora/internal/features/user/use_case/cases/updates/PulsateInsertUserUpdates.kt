package com.obvora.internal.features.user.use_case.cases.updates

import com.obvora.internal.data.room.user.PulsateUserRepo

class PulsateInsertUserUpdates(
    private val repo: PulsateUserRepo,
) {
    /** Queues one attribute change; a later change of the same key replaces it. */
    suspend operator fun invoke(key: String, type: String, value: String, valueType: String) {
        repo.insertUserUpdate(key, type, value, valueType)
    }
}

package com.obvora.internal.features.user.use_case.cases.updates

import com.obvora.internal.data.room.user.PulsateUserRepo

class PulsateDeleteUserUpdates(
    private val repo: PulsateUserRepo,
) {
    // Only the sent rows go: an update stored for the same key after they were read stays queued.
    suspend operator fun invoke(sent: List<Map<String, String>>) {
        sent.forEach { repo.deleteUserUpdate(it["key"]!!, it["value"]!!, it["occurred_at"]!!.toLong()) }
    }
}

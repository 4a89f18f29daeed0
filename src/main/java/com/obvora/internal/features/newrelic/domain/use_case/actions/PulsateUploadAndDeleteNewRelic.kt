package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo

internal class PulsateUploadAndDeleteNewRelic(private val repo: PulsateNewRelicRepo) {
    /** Uploads the kept logs and deletes those that went; true when nothing is left to send. */
    suspend operator fun invoke(): Boolean {
        val logs = repo.getAllNewRelic()
        if (logs.isEmpty()) return true
        if (!repo.uploadNewRelic(logs)) return false
        logs.forEach { log -> log.uid?.let { repo.deleteNewRelicWithUid(it) } }
        return true
    }
}

/*
 * Deletes the NewRelic record with a given uid by forwarding the Long to the repository.
 */
package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo

internal class PulsateDeleteNewRelicWithUid(private val repo: PulsateNewRelicRepo) {
    suspend operator fun invoke(uid: Long) {
        repo.deleteNewRelicWithUid(uid)
    }
}

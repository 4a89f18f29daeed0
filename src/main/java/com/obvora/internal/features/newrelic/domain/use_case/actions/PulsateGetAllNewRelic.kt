/*
 * Returns the repository's getAllNewRelic result unchanged, as a list of database objects rather
 * than domain log models.
 */
package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

internal class PulsateGetAllNewRelic(private val repo: PulsateNewRelicRepo) {
    suspend operator fun invoke(): List<PulsateNewRelicDBO> {
        return repo.getAllNewRelic()
    }
}

/*
 * Stores a domain log entry by converting it with toDBO into its database form before handing it
 * to the repository.
 */
package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.domain.model.PulsateNewRelicLog

internal class PulsateInsertNewRelic(private val repo: PulsateNewRelicRepo) {
    suspend operator fun invoke(newRelic: PulsateNewRelicLog) {
        repo.insertNewRelic(newRelic.toDBO())
    }
}

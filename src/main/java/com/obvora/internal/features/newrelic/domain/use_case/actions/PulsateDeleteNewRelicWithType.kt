/*
 * Deletes stored NewRelic records of a given type by forwarding the type string to the repository.
 */
package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo

internal class PulsateDeleteNewRelicWithType(private val repo: PulsateNewRelicRepo) {
    suspend operator fun invoke(type: String) {
        repo.deleteNewRelicWithType(type)
    }
}

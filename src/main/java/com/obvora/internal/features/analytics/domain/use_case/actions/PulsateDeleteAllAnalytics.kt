/*
 * Clears every stored screen record; because invoke is an operator, an instance is called like a
 * function.
 */
package com.obvora.internal.features.analytics.domain.use_case.actions

import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

class PulsateDeleteAllAnalytics(private val repo: PulsateAnalyticsRepo) {
    suspend operator fun invoke(): Unit = repo.deleteAllScreenRecords()
}

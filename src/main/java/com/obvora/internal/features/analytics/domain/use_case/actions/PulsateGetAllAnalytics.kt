/*
 * Returns every stored screen record, or an empty list when none; because invoke is an operator,
 * an instance is called like a function.
 */
package com.obvora.internal.features.analytics.domain.use_case.actions

import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

class PulsateGetAllAnalytics(private val repo: PulsateAnalyticsRepo) {
    suspend operator fun invoke(): List<PulsateScreenRecordDBO> = repo.getAllScreenRecords()
}

/*
 * Stores one screen record through the repository; because invoke is an operator, an instance is
 * called like a function.
 */
package com.obvora.internal.features.analytics.domain.use_case.actions

import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

class PulsateInsertAnalytics(private val repo: PulsateAnalyticsRepo) {
    suspend operator fun invoke(model: PulsateScreenRecordDBO) = repo.insertScreenRecord(model)
}

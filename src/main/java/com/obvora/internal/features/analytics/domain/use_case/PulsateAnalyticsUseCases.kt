/*
 * Groups the three analytics actions, each a callable wrapper over PulsateAnalyticsRepo, so they
 * can be handed around as one value.
 */
package com.obvora.internal.features.analytics.domain.use_case

import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateDeleteAllAnalytics
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateGetAllAnalytics
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateInsertAnalytics

data class PulsateAnalyticsUseCases(
    val insertAnalytics: PulsateInsertAnalytics,
    val getAllAnalytics: PulsateGetAllAnalytics,
    val deleteAllAnalytics: PulsateDeleteAllAnalytics
)

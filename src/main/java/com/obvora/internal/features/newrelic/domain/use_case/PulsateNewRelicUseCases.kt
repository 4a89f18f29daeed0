/*
 * Bundles the crash-log actions so they are injected as one object.
 */
package com.obvora.internal.features.newrelic.domain.use_case

import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithType
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithUid
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateGetAllNewRelic
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateInsertNewRelic
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateUploadAndDeleteNewRelic

/**
 * The constructor and every action are internal, so only this module builds the bundle or calls
 * the actions. As a data class, two bundles are equal when all five actions are equal.
 */
data class PulsateNewRelicUseCases internal constructor(
    internal val uploadAndDeleteNewRelic: PulsateUploadAndDeleteNewRelic,
    internal val insertNewRelic: PulsateInsertNewRelic,
    internal val getAllNewRelic: PulsateGetAllNewRelic,
    internal val deleteNewRelicWithType: PulsateDeleteNewRelicWithType,
    internal val deleteNewRelicWithUid: PulsateDeleteNewRelicWithUid
)

/*
 * Returns the queued user actions from the repository in the request-body type, with no further
 * mapping done here.
 */
package com.obvora.internal.features.user.use_case.cases.actions

import com.obvora.internal.data.network.dto.request.updateuser.PulsateUserActionBody
import com.obvora.internal.data.room.user.PulsateUserRepo

class PulsateGetUserActions(
    private val repo: PulsateUserRepo,
) {

    suspend operator fun invoke(): List<PulsateUserActionBody> {
        return repo.getUserActions()
    }

}

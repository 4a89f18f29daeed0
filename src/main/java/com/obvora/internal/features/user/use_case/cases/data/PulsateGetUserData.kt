/*
 * Returns the stored user data record straight from the repository, with no mapping or defaults
 * applied here.
 */
package com.obvora.internal.features.user.use_case.cases.data

import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

class PulsateGetUserData(
    private val repo: PulsateUserRepo,
) {

    suspend operator fun invoke(): PulsateUserDataDBO = repo.getUserData()

}

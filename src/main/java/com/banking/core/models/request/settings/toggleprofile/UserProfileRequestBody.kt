/*
 * Nests profile ids two levels deep, from body to wrapper to list, and each id is a var that can
 * be reassigned.
 */
package com.banking.core.models.request.settings.toggleprofile

data class UserProfileRequestBody(val linkedUserProfiles: LinkedUserProfiles) {

    data class LinkedUserProfiles(val linkedUserProfile: List<LinkedUserProfile>)

    data class LinkedUserProfile(var id: String)
}

/*
 * Models a user profile read from JSON with Moshi, with nested types for its typed identifier and
 * for the profiles linked to it.
 */
package com.banking.core.models.response.settings.toggleprofile

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects JSON that lacks a non-null field such as approvalStatus, the
 * Long timestamps or the three lists. Nullable fields may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class UserProfileResponseModel(
    val approvalStatus: String,
    val authId: String,
    val bbBillPayId: String?,
    val bbBillPayPassword: String?,
    val bbServices: String?,
    val billPayIdUpdateAttempts: String?,
    val billPayIdUpdatedOn: Long,
    val businessInfo: String?,
    val channelInfos: String?,
    val companyId: String,
    val destinations: String?,
    val fiId: String?,
    val id: Id,
    val insertDttm: Long,
    val insertUser: String,
    val isBPPasswordCreated: String?,
    val isCredentialSent: String?,
    val linkedUserProfiles: LinkedUserProfiles?,
    val notes: String?,
    val person: String?,
    val primaryAdministratorDetails: String?,
    val profileToggleEnabled: String?,
    val role: String,
    val secondaryAdministratorDetails: List<String>,
    val segment: List<String>,
    val unifiedAccountSummaryEnabled: String?,
    val unifiedAccountSummaryHomeMobileSelected: String?,
    val unifiedAccountSummaryHomeWebSelected: String?,
    val updateDttm: Long,
    val updatePending: String?,
    val updateUser: String?,
    val userIds: List<String>,
    val userStatus: String?,
    val userWeight: Int
) {
    /**
     * Both type and value are required strings.
     */
    data class Id(
        val type: String,
        val value: String
    )

    /**
     * The JSON nests the array one level down, under linkedUserProfile. The outer field may be
     * null, but a present wrapper needs the list.
     */
    data class LinkedUserProfiles(
        val linkedUserProfile: List<LinkedUserProfile>
    )

    /**
     * Only companyId and companyName may be missing; the other eight fields are required.
     */
    data class LinkedUserProfile(
        val companyId: String?,
        val companyName: String?,
        val customerType: String,
        val displayName: String,
        val firstName: String,
        val id: String,
        val lastName: String,
        val loginId: String,
        val memberNumber: String,
        val name: String
    )
}

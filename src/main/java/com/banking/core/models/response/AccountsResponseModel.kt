package com.banking.core.models.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The account list: favourite, other and external account cards, with the labels and utilities
 * shown around them. Read by AccountsResponseModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class AccountsResponseModel(
    val label: LabelModel?,
    @Json(name = "regdLabel") val regDDLabel: LabelModel?,
    val groupingVisible: Boolean = false,
    val groupingLabel: LabelModel?,
    val viewOnlyMode: Boolean?,
    val groupingExternalAcctsLabel: LabelModel?,
    val favorites: List<AccountFeatureCardModel> = emptyList(),
    val otherAccounts: List<AccountFeatureCardModel> = emptyList(),
    val externalAccounts: List<AccountFeatureCardModel> = emptyList(),
    val utilities: List<ActionModel> = emptyList(),
    val mxEnabled: Boolean?,
    val mxUrl: String?,
    val primaryUser: Boolean?,
    val message: MessageModel?
) : BaseResponse() {

    /**
     * One account card: the account's id, its details, and the actions and utilities it offers.
     */
    @Parcelize
    data class AccountFeatureCardModel(
        val id: String?,
        val details: AccountDetailsModel?,
        val actions: List<ActionModel> = emptyList(),
        val utilities: List<ActionModel> = emptyList()
    ) : Parcelable {

        @Parcelize
        data class AccountDetailsModel(
            val displayName: String?,
            val accountType: String?,
            val currentBalance: Double?,
            val availableBalance: Double?
        ) : Parcelable
    }

    /**
     * A notice shown above the list; [type] tells which kind.
     */
    data class MessageModel(
        val type: String?,
        val label: LabelModel?
    )
}

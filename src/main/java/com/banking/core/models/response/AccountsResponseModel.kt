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
    var favorites: List<AccountFeatureCardModel> = emptyList(),
    var otherAccounts: List<AccountFeatureCardModel> = emptyList(),
    val externalAccounts: List<AccountFeatureCardModel> = emptyList(),
    val utilities: List<ActionModel> = emptyList(),
    val mxEnabled: Boolean?,
    val mxUrl: String?,
    val primaryUser: Boolean?,
    val message: MessageModel?
) : BaseResponse() {

    /**
     * One account card: the account's id, its details, and the actions and utilities it offers;
     * the card shows its title, logo, favourite mark, attribute rows (balances), metadata and warning.
     */
    @Parcelize
    data class AccountFeatureCardModel(
        val id: String?,
        val details: AccountDetailsModel?,
        val actions: List<ActionModel> = emptyList(),
        val utilities: List<ActionModel> = emptyList(),
        val title: String? = null,
        val logoUrl: String? = null,
        val preferenceId: String? = null,
        val isFavorite: Boolean = false,
        val mxAccount: Boolean? = null,
        val metadata: LabelModel? = null,
        val warning: LabelModel? = null,
        val attributes: List<AttributeModel> = emptyList()
    ) : Parcelable {

        @Parcelize
        data class AccountDetailsModel(
            val displayName: String?,
            val accountType: String?,
            val currentBalance: Double?,
            val availableBalance: Double?,
            val category: String? = null,
            val displayFlag: DisplayFlagModel? = null,
            val accountNumber: AccountNumberModel? = null
        ) : Parcelable {

            /** Where the account is shown: in the summary, as a transfer source or destination, with its history. */
            @Parcelize
            data class DisplayFlagModel(
                val summary: Boolean? = null,
                val transferFrom: Boolean? = null,
                val transferTo: Boolean? = null,
                val isHistoryEnabled: Boolean? = null
            ) : Parcelable

            /** The account's number as each service knows it. */
            @Parcelize
            data class AccountNumberModel(
                val hostValue: String? = null,
                val displayValue: String? = null,
                val billPayValue: String? = null,
                val pfmValue: String? = null,
                val plasticCardValue: String? = null,
                val rdcAccountValue: String? = null,
                val rawHostValue: String? = null
            ) : Parcelable
        }

        /** One row of the card: a label and its value (an amount when isCurrency), or an error. */
        @Parcelize
        data class AttributeModel(
            val label: LabelModel? = null,
            val value: String? = null,
            val isCurrency: Boolean? = null,
            val regdNotation: String = "",
            val error: LabelModel? = null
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

/*
 * Converts a list of response host-promotion models into a HostPromotions container. The Builder
 * holds the optional source list. build() runs each entry through mapHostPromotion, which copies
 * the text fields with null turned into empty strings and runs the three date fields through
 * getFormattedDate. A null source list leaves hostPromotions null, while an empty list gives an
 * empty mapped list.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.banking.bankinglibrary.model.datacontainer.account.HostPromotion
import com.banking.bankinglibrary.model.datacontainer.account.HostPromotions
import com.banking.bankinglibrary.utils.DateTimeUtils
import com.banking.core.models.response.AccountsResponseModel
import com.google.android.gms.common.util.CollectionUtils
import text.TextHelper

/**
 * Responsible for mapping [AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel.HostPromotion]
 * to CBS [HostPromotions]
 *
 * Generic mapper to transform Epoxy objects which are part of [com.banking.core.models.response.AccountsResponseModel]
 * to CBS objects.
 */
class EpoxyToCBSHostPromotionsMapper private constructor() : HostPromotions() {

    class Builder(
        private var hostPromotionModelList: MutableList<AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel.HostPromotion>? = null
    ) {
        /**
         * Inside the Builder, toString() on a String? receiver resolves to this member extension
         * rather than the standard one, so a null string becomes "" instead of "null".
         */
        private fun String?.toString(): String = this ?: ""

        /**
         * Keeps source order and creates one HostPromotion per entry; an empty input yields an
         * empty list, not null.
         */
        private fun mapHostPromotion(epoxyHostPromotion: MutableList<AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel.HostPromotion>): MutableList<HostPromotion> {
            val hostPromotions = mutableListOf<HostPromotion>()

            if (!CollectionUtils.isEmpty(epoxyHostPromotion)) {
                for (promotion: AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel.HostPromotion in epoxyHostPromotion) {
                    val hostPromo = HostPromotion()
                    hostPromo.setSequenceNumber(promotion.sequenceNumber.toString())
                    hostPromo.setName(promotion.name.toString())
                    hostPromo.setBalance(promotion.balance.toString())
                    hostPromo.setRate(promotion.rate.toString())
                    hostPromo.setType(promotion.type.toString())
                    // All three dates share the same normalisation; an unparseable or blank date
                    // is stored as "".
                    hostPromo.setEffectiveDate(getFormattedDate(promotion.effectiveDate))
                    hostPromo.setExpiredDate(getFormattedDate(promotion.expiredDate))
                    hostPromo.setTerminationDate(getFormattedDate(promotion.terminationDate))

                    hostPromotions.add(hostPromo)
                }
            }

            return hostPromotions
        }

        /**
         * Accepts either "MM/dd/yyyy" or "yyyy-MM-dd-hh:mm" and always returns the latter layout,
         * or "" when neither pattern parses.
         */
        private fun getFormattedDate(date: String?): String {
            if (TextHelper.isValid(date.toString())) {
                // First attempt: treat the value as month/day/year and re-emit it in the target
                // layout. The hh field is 12-hour, so midnight prints as 12.
                var parsedDate = DateTimeUtils.parseDate(
                    date.toString(), "MM/dd/yyyy"
                )
                parsedDate?.let {
                    return DateTimeUtils.formatDateWithPattern(
                        it, "yyyy-MM-dd-hh:mm"
                    )
                } ?: kotlin.run {
                    // Runs only when the first parse gave null. It checks whether the value is
                    // already in the target layout.
                    parsedDate = DateTimeUtils.parseDate(
                        date.toString(), "yyyy-MM-dd-hh:mm"
                    )
                    // An input that is already in the target layout is returned unchanged rather
                    // than reformatted.
                    parsedDate?.let { return date.toString() }
                }
            }

            return ""
        }

        fun build(): EpoxyToCBSHostPromotionsMapper {
            val hostPromotions = EpoxyToCBSHostPromotionsMapper()
            // Assigned null when no source list was supplied, so callers must tolerate a null
            // hostPromotions.
            hostPromotions.hostPromotions = hostPromotionModelList?.let {
                mapHostPromotion(it)
            }

            return hostPromotions
        }
    }
}

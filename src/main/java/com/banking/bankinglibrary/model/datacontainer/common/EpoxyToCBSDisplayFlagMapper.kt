/*
 * Builds a DisplayFlag from an optional response display-flag model through a Builder, copying
 * only the flags that are present.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.banking.bankinglibrary.model.datacontainer.account.DisplayFlag
import com.banking.core.models.response.AccountsResponseModel

/**
 * Responsible for mapping [AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel.DisplayFlagModel]
 * to CBS [DisplayFlag]
 *
 * Generic mapper to transform Epoxy objects which are part of [com.banking.core.models.response.AccountsResponseModel]
 * to CBS objects.
 */
class EpoxyToCBSDisplayFlagMapper private constructor() : DisplayFlag() {

    /**
     * The model may be null. In that case build() still returns a fresh instance with every flag
     * left at the DisplayFlag defaults.
     */
    class Builder(
        private var displayFlagModel: AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel.DisplayFlagModel? = null
    ) {
        fun build(): EpoxyToCBSDisplayFlagMapper {
            val displayFlag = EpoxyToCBSDisplayFlagMapper()
            // Each setter runs only when both the model and that field are non-null, so an absent
            // flag never overwrites the default with false.
            displayFlagModel?.summary?.let { displayFlag.setIsSummary(it) }
            displayFlagModel?.transferFrom?.let { displayFlag.setIsTransferFrom(it) }
            displayFlagModel?.transferTo?.let { displayFlag.setIsTransferTo(it) }
            displayFlagModel?.isHistoryEnabled?.let { displayFlag.setIsHistoryEnabled(it) }
            return displayFlag
        }

    }
}

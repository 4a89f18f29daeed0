package com.obvora.internal.features.feed.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The back of one card: records that the user saw it, as a user action the next sync sends. */
class PulsateCardBackViewModel : ViewModel() {

    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    fun recordImpression(card: PulsateFeedItemCard) {
        val userUseCases = PulsateProvider.getDI().userUseCases()
        viewModelScope.launch(Dispatchers.IO + mHandler) {
            userUseCases.insertUserAction.invoke(card.campaignGuid, "card_back_impression", "campaign", false)
        }
    }
}

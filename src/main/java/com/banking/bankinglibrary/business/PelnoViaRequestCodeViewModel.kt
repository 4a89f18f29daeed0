/*
 * Backs the request-code screen by loading the user's eligible checking accounts and then loading
 * or creating an authorization order into orderLiveData. An observer registered with
 * observeForever in init reacts to every successful order by cancelling any earlier countdown. It
 * then starts a per-second countdown that pushes the remaining milliseconds into
 * expirationLiveData. formatExpiresText turns those milliseconds into a minutes and seconds label
 * with its numbers in red. The observer is removed in onCleared.
 */
package com.banking.bankinglibrary.business

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrderStatus
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrderType
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaOrder
import com.banking.bankinglibrary.utils.Utils
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.max

class PelnoViaRequestCodeViewModel(
    private val repository: PelnoViaRepository = PelnoViaDependencies.getRepository(),
    private val sessionRepository: AccountRepository = PelnoViaDependencies.getSessionRepository()
) : BaseViewModel() {
    /**
     * Only the latest countdown is kept. A new successful order cancels the old job so an earlier
     * order's timer stops writing to expirationLiveData.
     */
    private var expirationJob: Job? = null
    internal val orderLiveData: MutableLiveData<Resource<PelnoViaOrder>> = MutableLiveData()
    internal val eligibleAccountsLiveData:  MutableLiveData<Resource<List<PelnoViaEligibleAccount>>> = MutableLiveData()
    /**
     * Remaining milliseconds until the current access code expires, never below zero.
     */
    internal val expirationLiveData = MutableLiveData<Long>()
    /**
     * Kept as a field so that the same instance passed to observeForever can be removed in
     * onCleared.
     */
    private val orderObserver: Observer<Resource<PelnoViaOrder>> = Observer { onOrderChanged(it) }

    fun findAccount(accountNumber: String): Account? {
        return sessionRepository.findAccountByNumber(accountNumber)
    }

    fun loadEligibleAccounts(){
        // Unlike createOrderForAccount, the user id and open checking accounts are read eagerly on
        // the calling thread before the launch.
        val idt = sessionRepository.getCurrentUserId()
        val accounts = sessionRepository.getOpenAccountsByType(Account.AccountTypeEnum.CHECKING)
        launchResource(eligibleAccountsLiveData){
            repository.getAccountsValidForPelnoVia(idt, accounts)
        }
    }

    fun getCurrentOrder(): PelnoViaOrder? {
        // Returns null while the LiveData is empty or holds any non-success state, such as loading
        // or an error.
        return (orderLiveData.value as? Resource.Success)?.data
    }
    fun loadOpenOrder(institutionUserId: String){
        launchResource(orderLiveData) {
            repository.getOpenOrder(institutionUserId)
        }
    }

    fun isOrderActive(): Boolean {
        val order = getCurrentOrder() ?: return false
        // Requires the expiry to be strictly in the future and the status to be OPEN. An order
        // expiring 500 ms from now but not OPEN yields false.
        return order.accessCodeExpiresTimeUtc.time - System.currentTimeMillis() > 0 && order.orderStatus == PelnoViaOrderStatus.OPEN
    }

    /**
     * A cold flow, so each collector runs its own timer. With the expiry 2,300 ms ahead it emits
     * 2300, about 1300 and about 300, then 0, and stops. An already expired order emits a single
     * 0.
     */
    fun monitorOrderExpiration(order: PelnoViaOrder): Flow<Long> = flow {
        val expirationTime = order.accessCodeExpiresTimeUtc.time
        var currentTime = System.currentTimeMillis()

        // Initial remaining time
        val initialDelay = max(expirationTime - currentTime, 0L)
        emit(initialDelay)

        // Loop to check expiration every second
        if (initialDelay > 0) {
            // Ends early when the collecting coroutine is cancelled, as watchOrderForExpiration
            // does before starting a new countdown.
            while (currentCoroutineContext().isActive) {
                delay(1000) // Check every second
                currentTime = System.currentTimeMillis()
                val remainingTime = max(expirationTime - currentTime, 0L)
                emit(remainingTime)

                // Stop emitting once expired
                if (remainingTime <= 0) {
                    break
                }
            }
        }
    }

    private fun watchOrderForExpiration(order: PelnoViaOrder) {
        expirationJob?.cancel()
        expirationJob = monitorOrderExpiration(order)
            .onEach { expirationLiveData.value = it }
            .launchIn(scope)
    }

    init {
        // observeForever is needed because a ViewModel has no lifecycle owner. Without the removal
        // in onCleared, the LiveData would keep this observer and the ViewModel it references.
        orderLiveData.observeForever(orderObserver)
    }

    override fun onCleared() {
        super.onCleared()
        orderLiveData.removeObserver(orderObserver)
    }

    private fun onOrderChanged(it: Resource<PelnoViaOrder>) {
        // Loading and error states leave the running countdown untouched.
        if(it is Resource.Success) {
            watchOrderForExpiration(it.data)
        }
    }

    fun createOrderForAccount(account: PelnoViaAccount) {
        launchResource(orderLiveData) {
            // Read inside the block, then combined with the chosen account's PelnoVia customer id
            // and account id into an AUTHORIZATION order.
            val fiid = sessionRepository.getNormalizedFiid()
            val idt = sessionRepository.getCurrentUserId()
            val order = NewPelnoViaOrder(fiid, idt, PelnoViaOrderType.AUTHORIZATION, account.pelnoViaCustomerId, account.id)
            repository.createOrder(order)
        }

    }

    fun formatExpiresText(expiresTime: Long): SpannableString {
        // For 125,000 ms, this gives 2 minutes and 125 % 60 = 5 seconds. The max calls keep
        // negative input from producing negative values.
        val minutesLeft = max(TimeUnit.MILLISECONDS.toMinutes(expiresTime), 0)
        val secondsLeft = max(TimeUnit.MILLISECONDS.toSeconds(expiresTime) % 60, 0)
        val format = Utils.getFormattedString(R.string.mobile_cash_request_code_expires_label, minutesLeft, secondsLeft)
        val int = SpannableString(format)
        // Colors every run of digits in the formatted text, including any digits that come from
        // the label itself.
        val pattern = Pattern.compile("\\d+") // match all digits
        val matcher = pattern.matcher(format)
        var start = 0
        while (matcher.find()) {
            val match = matcher.group()
            // Searching from the end of the previous match gives the current match's start, and
            // adding its length gives its end, so the span covers exactly that digit run.
            start = format.indexOf(match, start) + match.length
            int.setSpan(
                ForegroundColorSpan(Color.RED),
                start - match.length,
                start,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return int
    }

    companion object {
        const val CODE_LENGTH = 8
    }
}

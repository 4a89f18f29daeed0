/*
 * Exposes PelnoViaRepository calls to observers as LiveData: listing the user's enrolled PelnoVia
 * accounts, checking which given accounts qualify, and enrolling one. Each request method hands
 * loadResourceInto a target LiveData, a loader lambda that calls the repository with ids read from
 * the account repository, and a lambda wrapping the outcome in SingleUseContent. The request
 * methods return nothing, so observers read results only from the three fields.
 */
package com.banking.bankinglibrary.business

import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.arch.SingleUseContent
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaVisaInfo
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount

/**
 * Defaults come from PelnoViaDependencies, so every instance shares the same cached repositories
 * unless a caller passes its own.
 */
class PelnoViaViewModel(
        private val repository: PelnoViaRepository = PelnoViaDependencies.getRepository(),
        private val sessionRepo: AccountRepository = PelnoViaDependencies.getSessionRepository()
): BaseViewModel() {
    /**
     * Wrapped in SingleUseContent, so an observer that attaches again does not act on a result twice.
     */
    val enrolledAccountsResult: MutableLiveData<SingleUseContent<Resource<List<PelnoViaAccount>>>> = MutableLiveData()
    val newAccountResult: MutableLiveData<SingleUseContent<Resource<List<PelnoViaAccount>>>> = MutableLiveData()
    val eligibleAccountsResult: MutableLiveData<SingleUseContent<Resource<List<PelnoViaEligibleAccount>>>> = MutableLiveData()

    /**
     * Synchronous, unlike the request methods below; its result has the type of the accounts
     * parameter of getAccountsThatCanBeUsedForPelnoVia.
     */
    fun getCheckingAccounts(): List<Account> = sessionRepo.getOpenAccountsByType(Account.AccountTypeEnum.CHECKING)
    fun getEnrolledAccounts() {
        // The user id is read inside the loader, at the moment loadResourceInto invokes it, not
        // when this method is entered.
        loadResourceInto(
                enrolledAccountsResult,
                { repository.getEnrolledPelnoViaAccounts(sessionRepo.getCurrentUserId()) },
                { SingleUseContent(it) }
        )
    }
    fun createNewPelnoViaAccountAccount(account: PelnoViaEligibleAccount) {
        loadResourceInto(newAccountResult, {
            // The first two positional arguments are the normalized fiid and the current user id;
            // the account number and the routing transit number both come from the chosen eligible
            // account.
            val newAccount = NewPelnoViaAccount(
                    sessionRepo.getNormalizedFiid(),
                    sessionRepo.getCurrentUserId(),
                    accountNumber = account.accountNumber,
                    pelnoViaVisaInfo= PelnoViaVisaInfo(
                            routingTransitNumber = account.additionalInfo.routingTransitNumber
                    )
            )
            // Its result goes to newAccountResult, typed like enrolledAccountsResult as a list of
            // PelnoVia accounts rather than a single account.
            repository.createAccount(newAccount)
        }, { SingleUseContent(it) })
    }

    fun getAccountsThatCanBeUsedForPelnoVia(accounts: List<Account>) {
        loadResourceInto(eligibleAccountsResult, {
            repository.getAccountsValidForPelnoVia(
                    sessionRepo.getCurrentUserId(),
                    accounts
            )
        }, { SingleUseContent(it) })
    }
}

/*
 * Offers the operations needed to find which of a set of accounts qualify for PelnoVia and to
 * enrol a chosen one. Each request method passes loadResourceInto a result LiveData, a loader
 * lambda calling pelnoViaRepo with ids from sessionRepo, and a lambda wrapping the outcome in
 * SingleUseContent. The request methods return nothing, so results are read from the fields.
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
 * Shares the same cached repositories as PelnoViaViewModel through the PelnoViaDependencies
 * defaults.
 */
class PelnoViaWelcomeViewModel(
        private val pelnoViaRepo: PelnoViaRepository = PelnoViaDependencies.getRepository(),
        private val sessionRepo: AccountRepository = PelnoViaDependencies.getSessionRepository()
): BaseViewModel() {
    /**
     * Both outputs are wrapped in SingleUseContent by the mapper given to loadResourceInto, unlike
     * the plain Resource fields in PelnoViaViewModel.
     */
    val eligibleAccountsResult: MutableLiveData<SingleUseContent<Resource<List<PelnoViaEligibleAccount>>>> = MutableLiveData()
    /**
     * Holds the outcome of createNewPelnoViaAccount, typed as a list of PelnoVia accounts rather
     * than a single account.
     */
    val createdAccountResult: MutableLiveData<SingleUseContent<Resource<List<PelnoViaAccount>>>> = MutableLiveData()

    /**
     * Returns directly from sessionRepo without a LiveData round trip; only open CHECKING accounts
     * are included.
     */
    fun getCheckingAccounts(): List<Account> = sessionRepo.getOpenAccountsByType(Account.AccountTypeEnum.CHECKING)

    fun getAccountsThatCanBeUsedForPelnoVia(accounts: List<Account>) {
        loadResourceInto(
                eligibleAccountsResult,
                {
                    // The user id is fetched inside the loader, so it is read when
                    // loadResourceInto invokes it; the accounts list is passed through as given.
                    pelnoViaRepo.getAccountsValidForPelnoVia(
                            sessionRepo.getCurrentUserId(),
                            accounts
                    )
                },
                { SingleUseContent(it) }
        )
    }

    fun createNewPelnoViaAccount(account: PelnoViaEligibleAccount) {
        loadResourceInto(
                createdAccountResult,
                {
                    // The fiid and the user id come from sessionRepo, and only the account number
                    // is taken from the chosen eligible account.
                    val newAccount = NewPelnoViaAccount(
                            sessionRepo.getNormalizedFiid(),
                            sessionRepo.getCurrentUserId(),
                            accountNumber = account.accountNumber,
                            pelnoViaVisaInfo = PelnoViaVisaInfo(
                                    routingTransitNumber = "test"
                            )
                    )
                    pelnoViaRepo.createAccount(newAccount)
                },
                { SingleUseContent(it) }
        )
    }

}

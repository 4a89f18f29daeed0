/*
 * Drives creation of PelnoVia accounts for the signed-in user. createAccount reads the normalized
 * FIID and current user id from the session repository and combines them with the chosen eligible
 * account's number into a NewPelnoViaAccount. It hands that to the PelnoVia repository inside
 * launchResource, and the outcome is delivered through accountsLiveData. toAccounts only delegates
 * to the session repository to map eligible PelnoVia accounts onto session Account objects.
 */
package com.banking.bankinglibrary.business

import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaVisaInfo
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount

/**
 * The repository and session dependencies default to the shared PelnoViaDependencies instances,
 * so a test can pass its own.
 */
internal class PelnoViaAccountsViewModel(
    private val repository: PelnoViaRepository = PelnoViaDependencies.getRepository(),
    private val sessionRepository: AccountRepository = PelnoViaDependencies.getSessionRepository()
) : BaseViewModel() {

    /**
     * Receives the result of repository.createAccount, so observers see the account list produced
     * by a creation request rather than a separately loaded list.
     */
    val accountsLiveData = MutableLiveData<Resource<List<PelnoViaAccount>>>()

    fun createAccount(account: PelnoViaEligibleAccount) {
        launchResource(accountsLiveData) {
            // These session values are read inside the launched block, not when createAccount is
            // called.
            val fiid = sessionRepository.getNormalizedFiid()
            val idt = sessionRepository.getCurrentUserId()
            val visaInfo = PelnoViaVisaInfo("test")
            val newAccount = NewPelnoViaAccount(fiid, idt, account.accountNumber, visaInfo)
            repository.createAccount(newAccount)
        }
    }


    fun toAccounts(pelnoViaAccounts: List<PelnoViaEligibleAccount>): List<Account> {
        return sessionRepository.getEligibleAccounts(pelnoViaAccounts)
    }
}

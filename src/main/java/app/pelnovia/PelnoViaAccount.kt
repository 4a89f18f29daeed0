package app.pelnovia

    /**
     * Mobile-cash endpoints use the host value of the account number.
     */
    fun com.banking.bankinglibrary.model.datacontainer.common.Account.`pelnoViaAccountNumber`(): String = accountNumber.hostValue

package com.banking.nydig.flow.checkingaccountselector

// Passes the account at the clicked position to the adapter's click callback.
internal class CheckingAccountRecyclerViewAdapterOnCreateViewHolderLambda(private val adapter: CheckingAccountRecyclerViewAdapter) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        // The position comes from the view holder, and an index outside accounts throws.
        adapter.onItemClick(adapter.accounts[position])
    }
}

/*
 * Maps a clicked position to that index in the adapter's items and calls onItemClick with it.
 */
package com.banking.bankinglibrary.adapters

internal class TinChooserRecyclerViewAdapterOnCreateViewHolder1(
    private val adapter: TinChooserRecyclerViewAdapter
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        adapter.onItemClick(adapter.items[position])
    }
}

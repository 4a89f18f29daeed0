/*
 * Tells DiffUtil how two snapshots of deposit items line up. Items with equal itemId count as the
 * same row, and that row is redrawn only when one of its compared fields changed.
 */
package com.alvetec.rdcframework.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Utility to compare deposit items when updating in order to correctly show or animate list changes
 */
class DepositItemDiffCallback(private val oldItems: List<DepositItem>, private val newItems: List<DepositItem>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Identity is itemId alone, so an item whose id changes is seen as one removal plus one
     * insertion rather than an update.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].itemId == newItems[newItemPosition].itemId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Compares amount, both image hashes, both image sizes and both results. Any field left
        // out here, such as hasError, can change without the row being redrawn.
        return newItems[newItemPosition].itemId == oldItems[oldItemPosition].itemId
                && newItems[newItemPosition].amount == oldItems[oldItemPosition].amount
                && newItems[newItemPosition].frontHash == oldItems[oldItemPosition].frontHash
                && newItems[newItemPosition].backHash == oldItems[oldItemPosition].backHash
                && newItems[newItemPosition].heightFront == oldItems[oldItemPosition].heightFront
                && newItems[newItemPosition].widthFront == oldItems[oldItemPosition].widthFront
                && newItems[newItemPosition].heightBack == oldItems[oldItemPosition].heightBack
                && newItems[newItemPosition].widthBack == oldItems[oldItemPosition].widthBack
                && newItems[newItemPosition].resultsFront == oldItems[oldItemPosition].resultsFront
                && newItems[newItemPosition].resultsBack == oldItems[oldItemPosition].resultsBack
    }
}

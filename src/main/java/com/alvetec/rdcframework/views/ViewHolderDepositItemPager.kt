/*
 * Hosts a horizontal pager of deposit items that snaps one page at a time and keeps the shown page
 * in step with the view model's selected index both ways. Settled scrolls push the snapped
 * position to the view model. Index changes coming back scroll the pager through
 * DepositAdapter.selectPosition, and the shared selectedPosition lets an echoed value jump instead
 * of animating again. The first item list from the view model triggers a full refresh and later
 * ones a DiffUtil diff, after which the current page's spinner is updated.
 */
package com.alvetec.rdcframework.views

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.DiffUtil
import com.alvetec.rdcframework.model.DepositItemDiffCallback
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositItem
import rdc.camera.back.DepositFragmentInterface
import app.deposit.viewmodel.DepositViewModel

class ViewHolderDepositItemPager(context: Context, depositFragmentInterface: DepositFragmentInterface, mDepositViewModel: DepositViewModel, itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val viewModel: DepositViewModel
    private val pager: RecyclerView
    private val layoutManager: LinearLayoutManager
    private val adapter: DepositAdapter
    private val snapHelper = PagerSnapHelper()

    private var selectedPosition = RecyclerView.NO_POSITION
    private var items: List<DepositItem>? = null

    init {

        pager = itemView.findViewById(R.id.pager)
        // Returning false while the item's focused child is an EditText stops focus changes from
        // scrolling the pager off the page being typed in; each item root must be a ViewGroup for
        // the cast.
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun requestChildRectangleOnScreen(viewGroup: RecyclerView, view: View, rect: Rect, immediate: Boolean): Boolean {
                return if ((view as ViewGroup).focusedChild is EditText) false else super.requestChildRectangleOnScreen(viewGroup, view, rect, immediate)
            }

            override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
                return if ((child as ViewGroup).focusedChild is EditText) false else super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
            }
        }
       viewModel = mDepositViewModel

        adapter = DepositAdapter(context, depositFragmentInterface)

        pager.setLayoutManager(layoutManager)
        // Stable ids come from getItemId, so each deposit item needs a distinct id.
        adapter.setHasStableIds(true)

        snapHelper.attachToRecyclerView(pager)

        pager.setHasFixedSize(true)
        pager.setAdapter(adapter)

        val accounts = viewModel.loadDepositAccount()

        // Restores the saved page without animation, and only once accounts have loaded.
        if (accounts != null && accounts.value != null) {
            selectedPosition = viewModel.getSelectedIndex().value!!.toInt()

            pager.scrollToPosition(selectedPosition)
        }

        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Only a settled scroll counts. The field is updated before the view model, so the
                // echoed index equals selectedPosition and selectPosition jumps instead of
                // scrolling again. With no snap view, NO_POSITION (-1) is stored and sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = findCurrentPosition()

                    if (selectedPosition != position) {
                        selectedPosition = position
                        viewModel.setSelectedIndex(position)
                    }
                }
            }
        })

        viewModel.getSelectedIndex().observe(depositFragmentInterface.getViewLifecycleOwner(), Observer<Any> { index -> adapter.selectPosition(index as Int) })

        val pagerItems = viewModel.depositItems

        pagerItems!!.observe(depositFragmentInterface.getViewLifecycleOwner(), Observer<List<DepositItem>> { depositItems ->

            if (depositItems == null) return@Observer

            // The first list triggers a full rebind; later lists are diffed against the previous
            // one before it is replaced, so only changed items rebind.
            if (items == null) {
                items = depositItems
                adapter.notifyDataSetChanged()
            } else {
                val diffResult = DiffUtil.calculateDiff(DepositItemDiffCallback(items!!, depositItems))
                items = depositItems
                diffResult.dispatchUpdatesTo(adapter)
            }

            // Expects a selected index within the new list, since items is indexed with it
            // directly.
            val selectedIndex = viewModel.getSelectedIndex().value!!.toInt()
            adapter.selectPosition(selectedIndex)
            val currentHolder = getCurrentItemHolder()
            if (currentHolder != null) {
                currentHolder.updateSpinner(items!![selectedIndex])
            }
        })

    }

    fun getPager(): RecyclerView {
        return pager
    }

    fun findCurrentPosition(): Int {
        val view = snapHelper.findSnapView(layoutManager)
        return if (view == null) {
            RecyclerView.NO_POSITION
        } else layoutManager.getPosition(view)

    }

    /**
     * Null when accounts are not loaded, the index is negative, or no holder is laid out at that
     * position.
     */
    fun getCurrentItemHolder(): DepositItemViewHolder? {
        val accounts = viewModel.loadDepositAccount()

        if (accounts == null || accounts.value == null) {
            return null
        }

        val index = viewModel.getSelectedIndex().value!!.toInt()

        return if (index < 0) {
            null
        } else pager.findViewHolderForAdapterPosition(index) as DepositItemViewHolder?

    }

    fun notifyCurrentItemChanged() {
        val index = viewModel.getSelectedIndex().value!!.toInt()

        if (index >= 0) {
            adapter.notifyItemChanged(index)
        }
    }

    inner class DepositAdapter(private val context: Context, private val depositFragment: DepositFragmentInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // A null list still reports one page, bound with null, so the pager shows a
            // placeholder before data arrives.
            return if (items != null) items!!.size else 1
        }

        override fun getItemId(position: Int): Long {
            if (items != null) {
                val item = items!![position]

                if (item != null) {
                    return item.getItemId()
                }
            }

            return 0
        }

        fun selectPosition(selectedItem: Int) {
            // A new index animates the scroll; a repeated one jumps directly, which also realigns
            // a page left part-way.
            if (selectedItem != selectedPosition) {
                pager.smoothScrollToPosition(selectedItem)
            } else {
                pager.scrollToPosition(selectedItem)
            }

            selectedPosition = selectedItem
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as DepositItemViewHolder).bind(if (items != null) items!![position] else null)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_deposit_item, parent, false)
            return DepositItemViewHolder(context, depositFragment, viewModel, view)
        }
    }
}

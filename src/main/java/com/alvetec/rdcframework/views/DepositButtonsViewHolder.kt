/*
 * Binds the add-item and submit buttons of the deposit screen. init styles both buttons, routes
 * add-item clicks to the view model and submit clicks to the fragment, hides add-item when the
 * model disables it, and observes the deposit batch from the view model. Each batch update goes
 * through onDepositChanged, which enables both buttons together only when the batch is ready to
 * submit.
 */
package com.alvetec.rdcframework.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositModel

import app.deposit.viewmodel.DepositViewModel
import rdc.camera.back.DepositFragmentInterface

class DepositButtonsViewHolder internal constructor(
    fragment: DepositFragmentInterface,
    depositViewModel: DepositViewModel,
    view: View
) : RecyclerView.ViewHolder(view) {
    private val model = DepositModel.getInstance()
    private val helper = RdcSchema.getInstance()

    private val addItemButton: MaterialButton = view.findViewById<View>(R.id.buttonAddItem) as MaterialButton

    private val submitButton: MaterialButton = view.findViewById<View>(R.id.buttonSubmit) as MaterialButton


    private fun onAddItemClick(viewModel: DepositViewModel, view: View) {
        viewModel.addItem()
    }

    private fun onSubmitClick(fragment: DepositFragmentInterface, view: View) {
        fragment.submit()
    }

    fun getAddItemButton(): MaterialButton {
        return addItemButton
    }

    fun getSubmitButton(): MaterialButton {
        return submitButton
    }

    /**
     * A null batch and a batch not ready to submit both leave the buttons disabled at half
     * opacity; only a non-null batch triggers helper.refresh.
     */
    fun onDepositChanged(deposit: DepositBatch?) {
        if (deposit == null) {
            addItemButton.setEnabled(false)
            submitButton.setEnabled(false)
            addItemButton.setAlpha(.5f)
            submitButton.setAlpha(.5f)
        } else {
            val readyToSubmit = deposit.isReadyToSubmit
            addItemButton.setEnabled(readyToSubmit)
            submitButton.setEnabled(readyToSubmit)
            addItemButton.setAlpha(if (readyToSubmit) 1.0f else 0.5f)
            submitButton.setAlpha(if (readyToSubmit) 1.0f else 0.5f)
            helper.refresh()
        }
    }


    init {
        helper.styleButton(view.getContext(), addItemButton, true)
        addItemButton.setOnClickListener { v -> onAddItemClick(depositViewModel, v) }
        // Hidden with GONE, the button still keeps its listener and is still enabled or disabled
        // by onDepositChanged.
        if (model.isAddItemDisabled()) {
            addItemButton.setVisibility(View.GONE)
        }

        helper.styleButton(view.getContext(), submitButton, false)
        submitButton.setOnClickListener { v -> onSubmitClick(fragment, v) }
        val typeface = helper.buttonTypeface()
        if (typeface != null) {
            addItemButton.setTypeface(typeface)
            submitButton.setTypeface(typeface)
        }

        // When no batch LiveData is returned, no observer is attached and the buttons keep the
        // state they were created with.
        val depositBatch = depositViewModel.loadDepositAccount()
        depositBatch?.observe(fragment.getViewLifecycleOwner(), {
                v -> onDepositChanged(v)
        })
    }
}

package com.banking.bankinglibrary.utils

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.approval.ApprovalRowPayment
import com.banking.bankinglibrary.adapters.approval.ApprovalRowTemplate
import com.banking.bankinglibrary.adapters.approval.ApprovalRowUser
import approval.ApprovalRow
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.Payment
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.Template
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.User

object ApprovalRowFactory {

    /**
     * Each count holds the size of the last list passed to its add method, including zero.
     */
    @JvmField
     var paymentCount = 0

    @JvmField
     var templateCount = 0

    @JvmField
     var userCount = 0

    /**
     * Row whose values are carried over to the matching row when the lists are rebuilt.
     */
    @JvmField
     var currentTarget: ApprovalRow? = null

    // Row types
    const val PAYMENT = 0
    const val TEMPLATE = 1
    const val USER = 2

    fun addPaymentRows(targets: MutableList<ApprovalRow?>, payments: List<Payment>) {
        paymentCount = payments.size
        // Ids are compared in all three lists whenever the target has any known type, regardless
        // of which kind of row it is.
        if (hasValidTargetType()) {
            for (i in payments.indices) {
                val payment = payments[i]
                // The row matching the current target is built from the target and takes over its values
                if (payment.approvalItemId.equals(currentTarget?.approvalItemId, ignoreCase = false)) {
                    val paymentRow = ApprovalRowPayment(currentTarget?.item as Payment)
                    copyTargetFields(paymentRow, currentTarget)
                    targets.add(paymentRow)
                } else {
                    targets.add(ApprovalRowPayment(payment))
                }
            }
        } else {
            // No target row specified, just add rows
            for (i in payments.indices) {
                targets.add(ApprovalRowPayment(payments[i]))
            }
        }
    }

    fun addTemplateRows(targets: MutableList<ApprovalRow?>, templates: List<Template>) {
        templateCount = templates.size
        if (hasValidTargetType()) {
            for (i in templates.indices) {
                val template = templates[i]
                // The row matching the current target is built from the target and takes over its values
                if (template.approvalItemId.equals(currentTarget?.approvalItemId, ignoreCase = false)) {
                    // On a match the target's item is used, so it must be a Template here.
                    val templateRow = ApprovalRowTemplate(currentTarget?.item as Template)
                    copyTargetFields(templateRow, currentTarget)
                    targets.add(templateRow)
                } else {
                    targets.add(ApprovalRowTemplate(template))
                }
            }
        } else {
            // No target row specified, just add rows
            for (i in templates.indices) {
                targets.add(ApprovalRowTemplate(templates[i]))
            }
        }
    }

    fun addUserRows(targets: MutableList<ApprovalRow?>, users: List<User>) {
        userCount = users.size
        if (hasValidTargetType()) {
            for (i in users.indices) {
                val user = users[i]
                // The row matching the current target is built from the target and takes over its values
                if (user.approvalItemId.equals(currentTarget?.approvalItemId, ignoreCase = false)) {
                    // On a match the target's item is used, so it must be a User here.
                    val userRow = ApprovalRowUser(currentTarget?.item as User)
                    copyTargetFields(userRow, currentTarget)
                    targets.add(userRow)
                } else {
                    targets.add(ApprovalRowUser(user))
                }
            }
        } else {
            // No target row specified, just add rows
            for (i in users.indices) {
                targets.add(ApprovalRowUser(users[i]))
            }
        }
    }

    /**
     * Only these five fields are carried over. A null target leaves the row untouched; otherwise
     * the row must not be null.
     */
    fun copyTargetFields(row: ApprovalRow?, mCurrentTarget: ApprovalRow?) {
        if (mCurrentTarget != null) {
            row!!.accountId = mCurrentTarget.accountId
            row.amount = mCurrentTarget.amount
            row.date = mCurrentTarget.date
            row.status = mCurrentTarget.status
            row.description = mCurrentTarget.description
        }
    }

    /**
     * Any type other than the three row types yields null.
     */
    fun getTypeLabel(type: Int): String? {
        return when (type) {
            PAYMENT -> Utils.getResourceString(R.string.payment)
            TEMPLATE -> Utils.getResourceString(R.string.template)
            USER -> Utils.getResourceString(R.string.user)
            else -> null
        }
    }

    fun hasValidTargetType(): Boolean {
        return if (currentTarget != null) {
            currentTarget!!.type == PAYMENT || currentTarget!!.type == TEMPLATE || currentTarget!!.type == USER
        } else {
            false
        }
    }
}

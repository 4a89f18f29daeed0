/*
 * Builds approval list rows for payments, templates and users and appends them to a list the
 * caller supplies. Each add method stores its input size in a shared counter. When currentTarget
 * holds a row of one of the three types, an input item whose approvalItemId matches the target's
 * exactly (case-sensitive) is replaced by a row built from the target's payload, with its
 * approval, decline, button, dialog and vipOnly flags copied over. Callers set currentTarget
 * before rebuilding the lists, and these methods never clear it. getTypeLabel maps the type
 * constants to localized labels.
 */
package com.banking.bankinglibrary.utils

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.approval.ApprovalRowPayment
import com.banking.bankinglibrary.adapters.approval.ApprovalRowTemplate
import com.banking.bankinglibrary.adapters.approval.ApprovalRowUser
import approval.ui.ApprovalRow
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.Payment
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.Template
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.User

object ApprovalRowFactory {
    /**
     * Returns the singleton itself, so callers can reach it through an instance property.
     */
    val instance: ApprovalRowFactory get() = this

    /**
     * Set by addPaymentRows to the size of the last list it was given, including 0 for an empty
     * list; templateCount and userCount work the same way for their methods.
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

    /**
     * Appends one row per payment in input order. For example, with payment ids A, B and C and a
     * payment target with id B, A and C get fresh rows and B gets the target's payload and flags.
     */
    fun addPaymentRows(targets: MutableList<ApprovalRow>, payments: List<Payment>) {
        paymentCount = payments.size
        // A template or user target also passes this check, but the payload test below keeps every
        // payment on the plain path.
        if (hasValidTargetType()) {
            for (i in payments.indices) {
                val payment = payments[i]
                // The row matching the current target is built from the target and takes over its values
                if (currentTarget?.getPayload() is Payment && payment.approvalItemId.equals(currentTarget?.getApprovalItemId(), ignoreCase = false)) {
                    // The row wraps the target's payload, not the incoming payment, so any newer
                    // data for that id is not shown. If two payments share the target's id, both
                    // rows are built from the target.
                    val paymentRow = ApprovalRowPayment(currentTarget?.getPayload() as Payment)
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

    fun addTemplateRows(targets: MutableList<ApprovalRow>, templates: List<Template>) {
        templateCount = templates.size
        if (hasValidTargetType()) {
            for (i in templates.indices) {
                val template = templates[i]
                // The row matching the current target is built from the target and takes over its values
                if (currentTarget?.getPayload() is Template && template.approvalItemId.equals(currentTarget?.getApprovalItemId(), ignoreCase = false)) {
                    val templateRow = ApprovalRowTemplate(currentTarget?.getPayload() as Template)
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

    fun addUserRows(targets: MutableList<ApprovalRow>, users: List<User>) {
        userCount = users.size
        if (hasValidTargetType()) {
            for (i in users.indices) {
                val user = users[i]
                // The row matching the current target is built from the target and takes over its values
                if (currentTarget?.getPayload() is User && user.approvalItemId.equals(currentTarget?.getApprovalItemId(), ignoreCase = false)) {
                    val userRow = ApprovalRowUser(currentTarget?.getPayload() as User)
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
     * Does nothing when the target is null. A non-null target with a null row throws at the !!
     * below.
     */
    fun copyTargetFields(row: ApprovalRow?, mCurrentTarget: ApprovalRow?) {
        if (mCurrentTarget != null) {
            row!!.approval = mCurrentTarget.approval
            row.decline = mCurrentTarget.decline
            row.showButtons = mCurrentTarget.showButtons
            row.showDialog = mCurrentTarget.showDialog
            row.vipOnly = mCurrentTarget.vipOnly
        }
    }

    /**
     * Returns null for any type other than the three constants.
     */
    fun getTypeLabel(type: Int): String? {
        return when (type) {
            PAYMENT -> Utils.getResourceString(R.string.payment)
            TEMPLATE -> Utils.getResourceString(R.string.template)
            USER -> Utils.getResourceString(R.string.user)
            else -> null
        }
    }

    /**
     * True only when currentTarget is non-null and its getType() is PAYMENT, TEMPLATE or USER.
     */
    fun hasValidTargetType(): Boolean {
        return if (currentTarget != null) {
            currentTarget!!.getType() == PAYMENT || currentTarget!!.getType() == TEMPLATE || currentTarget!!.getType() == USER
        } else {
            false
        }
    }
}

package com.banking.bankinglibrary.activities.fragment

/**
 * The action sent for an approval item: approve or decline (rejected).
 */
enum class ApprovalActionTypeEnum(private val value: String) {
    APPROVED("APPROVED"),
    REJECTED("REJECTED");

    fun getValue(): String = value
}

/*
 * Exposes the simple class name of ApprovalDetailFragment as a shared tag.
 */
package com.banking.bankinglibrary.activities.fragment

object FragmentTags {
    val tag: String?
        get() = TAG

    private val TAG = ApprovalDetailFragment::class.java.simpleName
}

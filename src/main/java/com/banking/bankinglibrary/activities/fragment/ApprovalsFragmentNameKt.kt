/*
 * Holds the fully qualified class name of ApprovalsFragment, package included.
 */
package com.banking.bankinglibrary.activities.fragment

val APPROVALS_FRAGMENT_NAME: String = ApprovalsFragment::class.java.name

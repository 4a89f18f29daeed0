/*
 * Holds the simple class name of SecurityCodeFragment, without its package.
 */
package com.banking.bankinglibrary.activities.fragment

val SECURITY_CODE_FRAGMENT_NAME: String = SecurityCodeFragment::class.java.simpleName

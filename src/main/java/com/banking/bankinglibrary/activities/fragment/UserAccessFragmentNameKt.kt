/*
 * Holds the simple class name of UserAccessFragment, without its package.
 */
package com.banking.bankinglibrary.activities.fragment

val USER_ACCESS_FRAGMENT_NAME: String = UserAccessFragment::class.java.simpleName

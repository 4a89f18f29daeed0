/*
 * Final class whose body is empty, with no declared members.
 */
package com.banking.bankinglibrary.activities.fragment;

public final class UnusedFragmentHolderE {
}

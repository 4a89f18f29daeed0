/*
 * Final class with no members, so it holds no constants or state.
 */
package com.banking.bankinglibrary.activities.fragment;

public final class FragmentConstants {
}

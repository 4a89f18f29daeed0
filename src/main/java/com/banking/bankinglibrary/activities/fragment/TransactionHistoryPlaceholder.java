/*
 * Declares an empty final class in the same package, with no members.
 */
package com.banking.bankinglibrary.activities.fragment;

public final class TransactionHistoryPlaceholder {
}

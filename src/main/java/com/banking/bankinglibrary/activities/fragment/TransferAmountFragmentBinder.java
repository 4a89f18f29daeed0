/*
 * Static helper assigning a RequestHeaderSource to a TransferAmountFragment's callSignSession
 * field from outside the class.
 */
package com.banking.bankinglibrary.activities.fragment;

import network.RequestHeaderSource;

public final class TransferAmountFragmentBinder {
    public static void setRepository(TransferAmountFragment f, RequestHeaderSource repository) {
        f.callSignSession = repository;
    }
}

/*
 * Stores the given RequestHeaderSource in the fragment's callSignTracker field, replacing its
 * previous value.
 */
package com.banking.bankinglibrary.activities.fragment;

import network.RequestHeaderSource;

public final class BusinessTransferFragmentFieldSetter {
    public static void setListener(BusinessTransferFragment fragment, RequestHeaderSource listener) {
        fragment.callSignTracker = listener;
    }
}

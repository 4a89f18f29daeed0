package com.banking.bankinglibrary.activities.fragment;

import callsign.CallSignSession;

public final class TransferAmountFragmentBinder {
    /**
     * Injects the session by assigning the fragment's callSignSession field directly.
     */
    public static void setRepository(TransferAmountFragment f, CallSignSession repository) {
        f.callSignSession = repository;
    }
}

package com.banking.bankinglibrary.activities.fragment;

public interface ResultListener2 {
    /**
     * Callback that takes the NavigatorFragment as its only argument.
     */
    void onResult(NavigatorFragment fragment);
}

/*
 * Declares a single callback method that is handed a DispAttributionFragment instance.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface DispAttributionCallback {
    void onAttributionReady(DispAttributionFragment fragment);
}

package com.banking.bankinglibrary.interfaces;

/**
 * Implemented by an activity whose fragments set the text of its action bar title.
 */
public interface ActionBarListener {

    void onMessage(String message);
}

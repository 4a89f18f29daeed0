package com.banking.bankinglibrary.activities.fragment;

/**
 * A screen that names its own behaviour-tracking context: BankingFragment reports it to
 * MeltaTecTracker when the screen resumes (null keeps the current context).
 */
public interface FaFragment {

    String getMeltaTecContextName();
}

/*
 * Single-method contract. PostLoginConditionsActivityBase casts its component to this type and
 * calls inject.
 */
package com.banking.bankinglibrary.activities;

public interface PostLoginConditionsInjector {
    void inject(PostLoginConditionsActivity postLoginConditions);
}

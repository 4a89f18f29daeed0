package com.banking.bankinglibrary.activities;

/**
 * Injects dependencies into a SplashActivity. It has one method for that type.
 */
public interface SplashInjector {
    void inject(SplashActivity splash);
}

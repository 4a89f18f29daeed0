package com.banking.bankinglibrary.utils;

/**
 * The modern enrollment options of ModernEnrollmentConfiguration, matched by name ignoring case.
 */
public enum ModernEnrollmentOption {
    AUTO_ENROLL
}

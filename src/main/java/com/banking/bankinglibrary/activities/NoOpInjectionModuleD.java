/*
 * Declares an empty final class with no fields or methods, only the default constructor.
 */
package com.banking.bankinglibrary.activities;

public final class NoOpInjectionModuleD {
}

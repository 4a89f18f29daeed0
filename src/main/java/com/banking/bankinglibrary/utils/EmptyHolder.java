/*
 * Declares an empty final class with no fields or methods.
 */
package com.banking.bankinglibrary.utils;

public final class EmptyHolder { }

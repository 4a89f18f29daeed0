/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.banking.bankinglibrary.components;

public final class ReservedComponentNamespace {
}

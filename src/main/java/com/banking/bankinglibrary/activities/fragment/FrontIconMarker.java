/*
 * Declares an empty final class with no fields or methods.
 */
package com.banking.bankinglibrary.activities.fragment;

public final class FrontIconMarker {
}

/*
 * Final class with no fields or methods; it holds no state.
 */
package com.banking.bankinglibrary.model.request;

public final class EmptyRequestMarkerSix {
}

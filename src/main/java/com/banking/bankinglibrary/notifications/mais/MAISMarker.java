/*
 * Empty final class with no members, so only its type can be used.
 */
package com.banking.bankinglibrary.notifications.mais;

public final class MAISMarker {
}

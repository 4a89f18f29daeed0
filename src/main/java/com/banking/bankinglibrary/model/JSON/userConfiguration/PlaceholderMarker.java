/*
 * Empty final class with no fields, constructors or methods.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

public final class PlaceholderMarker
{

}

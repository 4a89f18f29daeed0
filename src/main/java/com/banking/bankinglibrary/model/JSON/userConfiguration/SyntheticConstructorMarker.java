package com.banking.bankinglibrary.model.JSON.userConfiguration;

/**
 * Used to simulate the synthetic constructor
 */
public final class SyntheticConstructorMarker
{

}

/*
 * An empty final class that holds no state and defines no behaviour.
 */
package com.banking.bankinglibrary.activities.fragment;

public final class FragmentStubOne
{

}

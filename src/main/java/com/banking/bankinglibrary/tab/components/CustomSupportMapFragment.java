package com.banking.bankinglibrary.tab.components;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The branch and ATM locator's map: a Google Maps fragment the locator screen finds by its
 * container id and asks for the map.
 */
public class CustomSupportMapFragment extends SupportMapFragment {
}

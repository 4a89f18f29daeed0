package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the branch and ATM locator: joins an ATM and a branch found at the same place and
 * gives the label shown for a location's type.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    /**
     * An ATM and a branch (or any two entries) at the same coordinates become one entry: the
     * first keeps its place in the list and takes the services of the later ones.
     */
    public static void mergeAtmBranchLocations(LocationDataContainer container) {
        if (container == null || container.getList() == null) {
            return;
        }
        List<Location> list = container.getList();
        for (int i = 0; i < list.size(); i++) {
            Location first = list.get(i);
            for (Iterator<Location> it = list.subList(i + 1, list.size()).iterator(); it.hasNext(); ) {
                Location other = it.next();
                if (first != null && other != null && !TextUtils.isEmpty(first.getLatitude())
                        && TextUtils.equals(first.getLatitude(), other.getLatitude())
                        && TextUtils.equals(first.getLongitude(), other.getLongitude())) {
                    for (String service : other.getServices()) {
                        if (!first.getServices().contains(service)) {
                            first.getServices().add(service);
                        }
                    }
                    if (!TextUtils.equals(first.getLocationType(), other.getLocationType())) {
                        first.getServices().add(0, other.getLocationType());
                    }
                    it.remove();
                }
            }
        }
    }

    /** "ATM", "Branch", or "Branch & ATM" when an ATM was merged into a branch; else the type. */
    public static String getLocationTypeLabel(Location location) {
        String type = location.getLocationType() == null ? "" : location.getLocationType().trim();
        boolean atm = "ATM".equalsIgnoreCase(type) || location.getServices().contains("ATM");
        boolean branch = "BRANCH".equalsIgnoreCase(type) || location.getServices().contains("BRANCH");
        if (atm && branch) {
            return Utils.getResourceString(R.string.location_type_branch_atm);
        } else if (atm) {
            return Utils.getResourceString(R.string.location_type_atm);
        } else if (branch) {
            return Utils.getResourceString(R.string.location_type_branch);
        }
        return type;
    }
}

package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.model.datacontainer.location.WeekDay;

import android.telephony.PhoneNumberUtils;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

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

    /** The day's name as the user's language writes it ("MONDAY" or "Mon" give "Monday"); an unknown name as given. */
    public static String getDayNameLabel(String dayName) {
        DayOfWeek day = dayOf(dayName);
        return day == null ? dayName : day.getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    /** The opening hours as given, or "Closed" for a day without hours. */
    public static String getHoursLabel(String timing) {
        return TextUtils.isEmpty(timing) ? Utils.getResourceString(R.string.location_hours_closed) : timing;
    }

    /** The location's phone number; formatted for the user's country when it is shown for dialling. */
    public static String getPhoneNumber(Location location, boolean formatted) {
        String number = location.getPhoneNumber();
        if (!formatted || TextUtils.isEmpty(number)) {
            return number;
        }
        String shown = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return shown == null ? number : shown;
    }

    /**
     * Fills in the days of the week that a location with opening hours doesn't list, as closed
     * days (no hours), so the week reads Monday to Sunday. A list without any day stays empty.
     */
    public static void addClosedDays(List<WeekDay> hours) {
        if (hours == null || hours.isEmpty()) {
            return;
        }
        for (DayOfWeek day : DayOfWeek.values()) {
            int index = 0;
            boolean listed = false;
            for (WeekDay weekDay : hours) {
                DayOfWeek other = dayOf(weekDay.getDayName());
                if (other == day) {
                    listed = true;
                    break;
                }
                if (other != null && other.compareTo(day) < 0) {
                    index = hours.indexOf(weekDay) + 1;
                }
            }
            if (!listed) {
                hours.add(index, new WeekDay(day.getDisplayName(TextStyle.FULL, Locale.US).toUpperCase(Locale.US), null));
            }
        }
    }

    private static DayOfWeek dayOf(String name) {
        if (name == null || name.trim().length() < 3) {
            return null;
        }
        String prefix = name.trim().substring(0, 3).toUpperCase(Locale.US);
        for (DayOfWeek day : DayOfWeek.values()) {
            if (day.name().startsWith(prefix)) {
                return day;
            }
        }
        return null;
    }
}

/*
 * Answers questions about the session's business-date calendar and the bill-pay payment model.
 * Business dates are a TreeMap keyed by epoch milliseconds, held in the session's
 * BusinessDateDataContainer. getBusinessDateMap returns that map, or null when it is absent or
 * empty, and the lookup methods treat null as having no calendar. Lookups match a Date only by its
 * exact millisecond key, so a Date must carry the same time of day as the stored key.
 * getPaymentModel reads a configured string and falls back to SEND_ON, and isBetween compares
 * calendar fields directly without using the map.
 */
package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.BusinessDateDataContainer;

import app.session.SessionState;
import calendar.CalendarDate;

import java.util.Date;
import java.util.TreeMap;

public class BusinessDateUtils {

    /**
     * Returns exceed_date_error past the last key, previous_date_error before the first key, and
     * Date_Error otherwise. Date_Error also covers having no calendar, a date that is itself a
     * key, and an in-range date that is not a key. For example, with keys 100 and 500, time 600
     * gives exceed_date_error and time 300 gives Date_Error.
     */
    public static int getDateErrorId(Date date) {
        TreeMap<Long, BusinessDate> dateMap = getBusinessDateMap();
        int errorId = R.string.Date_Error;
        if (dateMap == null) {
            return errorId;
        }

        if (dateMap.containsKey(date.getTime())) {
            return errorId;
        }

        // firstKey and lastKey cannot throw here because getBusinessDateMap never returns an empty
        // map.
        long firstKey = dateMap.firstKey();
        long lastKey = dateMap.lastKey();
        long targetTime = date.getTime();

        if (targetTime > lastKey) {
            errorId = R.string.exceed_date_error;
        }
        else if (targetTime < firstKey) {
            errorId = R.string.previous_date_error;
        }
        return errorId;
    }
    public static BillPayConfiguration.BillPayPaymentModel getPaymentModel() {
        BillPayConfiguration.BillPayPaymentModel billPayPaymentModel = BillPayConfiguration.BillPayPaymentModel.SEND_ON;

        // valueOf needs the exact name of an enum constant; an unknown name is swallowed and
        // SEND_ON is kept.
        String value = AppConfig.getInstance().getPaymentDateModel();
        if (!TextUtils.isEmpty(value)) {
            try {
                billPayPaymentModel = BillPayConfiguration.BillPayPaymentModel.valueOf(value);
            }
            catch (IllegalArgumentException iae) {
                // no-op
            }
        }
        return billPayPaymentModel;
    }

    /**
     * @param key business date key; -2 selects the first and -1 the last business date
     */
    public static BusinessDate getBusinessDate(long key) {
        BusinessDate businessDate = null;
        TreeMap<Long, BusinessDate> dateMap = getBusinessDateMap();

        if (dateMap != null) {
            // -2 becomes the first key and -1 the last key; any other key is looked up as given
            // and returns null if absent. Keys of -1 or -2 themselves cannot be looked up
            // directly.
            key =  (key == -2L)? dateMap.firstKey() : (key == -1L)? dateMap.lastKey() : key;
            businessDate = dateMap.get(key);
        }

        return businessDate;
    }

    public static TreeMap<Long, BusinessDate> getBusinessDateMap() {
        BusinessDateDataContainer dataContainer = (BusinessDateDataContainer) SessionState.getInstance().getDataContainer(BusinessDateDataContainer.class.getName());
        if (dataContainer != null && !dataContainer.getBusinessDateList().isEmpty()) {
            // The cast requires the container's collection to be a TreeMap; any other map type
            // would throw ClassCastException.
            return (TreeMap<Long, BusinessDate>) dataContainer.getBusinessDateList();
        }

        return null;
    }

    /**
     *
     * @param endDate end date range
     * @param startDate start date range
     * @param date date to check
     * @return true if startDate < date < endDate, false otherwise
     */
    public static boolean isBetween(CalendarDate endDate, CalendarDate startDate, CalendarDate date){

        boolean isBetween = false;

        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();

        int startDay = startDate.getDay();
        int startMonth = startDate.getMonth();
        int startYear = startDate.getYear();

        int endDay = endDate.getDay();
        int endMonth = endDate.getMonth();
        int endYear = endDate.getYear();

        // Fields are compared year first, then month, then day, and both ends are exclusive. For
        // example, in the same year and month with start day 5 and end day 10, day 5 gives false,
        // days 6 to 9 give true, and day 10 gives false.
        boolean isAfterStartDate = (year > startYear ||
                (year == startYear && month > startMonth) ||
                (year == startYear && month == startMonth && day > startDay));

        boolean isBeforeEndDate = (endYear > year ||
                (endYear == year && endMonth > month) ||
                (endYear == year && endMonth == month && endDay > day));

        if(isAfterStartDate && isBeforeEndDate){
            isBetween = true;
        }

        return isBetween;

    }

    public static boolean isDeliverBy() {
        return BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == getPaymentModel();
    }

    /**
     * Needs an exact millisecond match and returns false when there is no calendar.
     */
    public static boolean isBusinessDate(Date date) {
        final long targetTime = date.getTime();
        final TreeMap<Long, BusinessDate> dateMap = getBusinessDateMap();
        return dateMap != null && dateMap.containsKey(targetTime);
    }
}

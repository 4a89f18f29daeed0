package helpers;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The rewards server's dates (yyyy-MM-dd): reading them, days between two, an offer's expiry text. */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
    }

    /** Whole days from first to second (negative when second is earlier). */
    public static long diffInDays(Date first, Date second) {
        TimeZone zone = TimeZone.getDefault();
        long secondLocal = second.getTime() + zone.getOffset(second.getTime());
        long firstLocal = first.getTime() + zone.getOffset(first.getTime());
        return TimeUnit.MILLISECONDS.toDays(secondLocal - firstLocal);
    }

    /** "Expires today", else the days left and the expiry date. */
    public static String formatExpiry(int daysLeft, String expiryDate) {
        return daysLeft <= 0 ? Utils.getString(R.string.offer_expires_today)
                : Utils.formatString(R.string.offer_expires, daysLeft, expiryDate);
    }
}

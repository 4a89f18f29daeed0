package u5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates of the approval screens: the server's payment date (yyyy-MM-dd, a time part may follow)
 * shown as MM/dd/yyyy, the form the approvals list reads a changed delivery date back in.
 */
public final class DateFormatter {

    public static final String DISPLAY_PATTERN = "MM/dd/yyyy";

    private DateFormatter() {
    }

    /** The date as MM/dd/yyyy; a date that can't be read is returned as it is. */
    public static String formatDate(String date) {
        if (date == null || date.length() < 10) {
            return date;
        }
        try {
            SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return new SimpleDateFormat(DISPLAY_PATTERN, Locale.US).format(server.parse(date.substring(0, 10)));
        } catch (ParseException e) {
            return date;
        }
    }
}

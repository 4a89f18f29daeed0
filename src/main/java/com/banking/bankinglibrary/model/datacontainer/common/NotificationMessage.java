/*
 * A notification-center message built from a message type and a received timestamp, with an
 * optional dialog title, text, button label and list of alert actions. The constructor derives the
 * section label from the timestamp: it parses it as yyyy-MM-dd'T'HH:mm:ss, formats it with a
 * localized day pattern, and substitutes the today text when the result matches the current day.
 * Parcelling writes the base state first, then the five fields in a fixed order that the Parcel
 * constructor reads back in the same order.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import android.os.Parcel;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationMessage extends BaseMessage {

    private static final String TAG = "Notifications";
    /**
     * Raw server timestamp, kept unformatted so it can be parcelled; the section label is derived
     * from it.
     */
    private String notificationDate;
    private ArrayList<String> notificationAlertActions;
    private String mNotificationDialogTitle;
    private String mNotificationDialogText;
    private String mNotificationDialogActionButtonText;

    public NotificationMessage(AppConstants.MessageTypeEnum messageType, String receivedDate) {
        super(messageType);
        this.notificationDate = receivedDate;
        // The section label is derived once, at construction, from the received timestamp.
        setSection(getNotificationDate());
    }

    private String getNotificationDate() {
        // Original date e.g. (2014-08-29T00:00:00)
        String REQUED_FORMAT = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d");             
        final String date = makeDateString(REQUED_FORMAT, this.notificationDate);
        return date;
    }

    /**
     * This method makes the date string.
     *
     * @param dateFormat the date format
     * @param date       the date
     * @return the string
     */
    private static String makeDateString(String dateFormat, String date) {
        // Stays empty if parsing fails or yields null, so the section label can end up as an empty
        // string.
        String formatedDate = "";
        try {
            DateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Utils.getSupportedLocale());
            SimpleDateFormat sdfOutput = new SimpleDateFormat(dateFormat, Utils.getSupportedLocale());
            Date d = sdfInput.parse(date);
            if (d != null) {
                formatedDate = sdfOutput.format(d);
                // Both dates go through the same output pattern, so the comparison is on the
                // displayed label. With a weekday, month and day pattern, any time on the current
                // day matches, and the label becomes the today text.
                String todaysDate = sdfOutput.format(new Date().getTime());
                if (formatedDate.equals(todaysDate)) {
                    formatedDate = Utils.getAppContext().getResources().getString(R.string.today_text);
                }
            }
        } catch (ParseException e) {
            // Only ParseException is caught; the failure is logged and the empty label is
            // returned.
            Utils.logMessage(TAG, "Notifications date - ParseException " + e.toString());
        }
        return formatedDate;
    }

    public ArrayList<String> getNotificationAlertActions() {
        return notificationAlertActions;
    }

    public void setNotificationAlertActions(ArrayList<String> notificationAlertActions) {
        this.notificationAlertActions = notificationAlertActions;
    }

    public String getNotificationDialogTitle() {
        return mNotificationDialogTitle;
    }

    public void setNotificationDialogTitle(String notificationDialogTitle) {
        this.mNotificationDialogTitle = notificationDialogTitle;
    }

    public String getNotificationDialogText() {
        return mNotificationDialogText;
    }

    public void setNotificationDialogText(String notificationDialogText) {
        this.mNotificationDialogText = notificationDialogText;
    }

    public String getNotificationDialogActionButtonText() {
        return mNotificationDialogActionButtonText;
    }

    public void setNotificationDialogActionButtonText(String notificationDialogActionButtonText) {
        this.mNotificationDialogActionButtonText = notificationDialogActionButtonText;
    }

    /**
     * Reads the three dialog strings, the received date and the alert actions after the base state,
     * in the order writeToParcel writes them.
     */
    public NotificationMessage(Parcel source) {
        super(source);
        mNotificationDialogTitle = source.readString();
        mNotificationDialogText = source.readString();
        mNotificationDialogActionButtonText = source.readString();
        notificationDate = source.readString();
        // createStringArrayList gives back null when writeStringList wrote a null list, so an
        // unset action list stays null after unparcelling.
        notificationAlertActions = source.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mNotificationDialogTitle);
        dest.writeString(mNotificationDialogText);
        dest.writeString(mNotificationDialogActionButtonText);
        dest.writeString(notificationDate);
        dest.writeStringList(notificationAlertActions);
    }
}

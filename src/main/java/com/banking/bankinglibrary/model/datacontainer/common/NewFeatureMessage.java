/*
 * A NEW_FEATURE notification-center message that adds one feature string to the BaseMessage state.
 * The no-argument constructor sets the section header from resources and marks the message unread.
 * The Parcel constructor restores the base state and then the feature string, so the parcel layout
 * must keep the base fields first and this string last.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;

public class NewFeatureMessage extends BaseMessage implements Parcelable {
    /**
     * Starts empty rather than null, so the getter has a value before any setter or unparcel runs.
     */
    private String notificationFeature = "";

    public NewFeatureMessage() {
        super(AppConstants.MessageTypeEnum.NEW_FEATURE);
        setSection(Utils.getResourceString(R.string.notification_center_new_header));

        // These messages are new by default.
        setUnreadState(true);
    }

    /**
     * Base fields are read through super first, in the same order writeToParcel wrote them.
     */
    public NewFeatureMessage(Parcel source) {
        super(source);
        notificationFeature = source.readString();
    }

    public static final Creator<NewFeatureMessage> CREATOR = new Creator<NewFeatureMessage>() {
        @Override
        public NewFeatureMessage createFromParcel(Parcel source) {
            return new NewFeatureMessage(source);
        }

        @Override
        public NewFeatureMessage[] newArray(int size) {
            return new NewFeatureMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNotificationFeature() {
        return notificationFeature;
    }

    public void setNotificationFeature(String notificationFeature) {
        this.notificationFeature = notificationFeature;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(notificationFeature);
    }
}

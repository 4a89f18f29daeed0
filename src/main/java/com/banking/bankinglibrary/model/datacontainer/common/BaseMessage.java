/*
 * Holds one row of the notification centre and carries it between Android components as a Parcel.
 * The constructor taking a Parcel reads the fields back in the same order that writeToParcel
 * writes them: type name, section, category, text and unread flag. A null message type is written
 * as a null string and read back as null. An unknown type name makes valueOf throw
 * IllegalArgumentException.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.utils.AppConstants;

/**
 * A row of the notification centre: its kind, the section (header) it is listed under, its
 * title (category) and text, and whether it is still unread.
 */
public class BaseMessage implements Parcelable {

    private AppConstants.MessageTypeEnum messageType;
    /**
     * Starts as an empty string rather than null, so a message built without setSection still has
     * a section.
     */
    private String section = "";
    private String notificationCategory;
    private String notificationText;
    private boolean unreadState;

    public BaseMessage(AppConstants.MessageTypeEnum messageType) {
        this.messageType = messageType;
    }

    public BaseMessage(Parcel source) {
        String type = source.readString();
        // The type goes through the Parcel as its enum constant name, so renaming a constant
        // breaks reading Parcels written with the old name.
        messageType = (type == null) ? null : AppConstants.MessageTypeEnum.valueOf(type);
        section = source.readString();
        notificationCategory = source.readString();
        notificationText = source.readString();
        // Parcel has no boolean write here, so the flag is stored as an int: 1 for true, 0 for
        // false. Any nonzero value reads back as true.
        unreadState = source.readInt() != 0;
    }

    public AppConstants.MessageTypeEnum getMessageType() { return messageType; }
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }
    public String getNotificationCategory() { return notificationCategory; }
    public void setNotificationCategory(String notificationCategory) { this.notificationCategory = notificationCategory; }
    public String getNotificationText() { return notificationText; }
    public void setNotificationText(String notificationText) { this.notificationText = notificationText; }
    public boolean isUnreadState() { return unreadState; }
    public void setUnreadState(boolean unreadState) { this.unreadState = unreadState; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor field for field; adding or reordering
        // a write without changing that constructor shifts every later field.
        dest.writeString(messageType == null ? null : messageType.name());
        dest.writeString(section);
        dest.writeString(notificationCategory);
        dest.writeString(notificationText);
        dest.writeInt(unreadState ? 1 : 0);
    }
}

package com.banking.bankinglibrary.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Posted on the event bus when the user confirms a dialog. The id tells the subscriber which
 * dialog (or which of its buttons) it came from; callers read it as eventId, positionId, action,
 * type, code or key code. It travels in a dialog's arguments, and comes back as its own subclass.
 */
public class DialogConfirmationEvent implements Parcelable {

    public int eventId;
    public int positionId;

    public DialogConfirmationEvent() {
        this(0);
    }

    public DialogConfirmationEvent(int eventId) {
        this.eventId = eventId;
        this.positionId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public int getKeyCode() {
        return eventId;
    }

    public int getAction() {
        return eventId;
    }

    public int getType() {
        return eventId;
    }

    public int getCode() {
        return eventId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeInt(eventId);
    }

    public static final Creator<DialogConfirmationEvent> CREATOR = new Creator<DialogConfirmationEvent>() {
        @Override
        public DialogConfirmationEvent createFromParcel(Parcel in) {
            String type = in.readString();
            DialogConfirmationEvent event;
            try {
                event = (DialogConfirmationEvent) Class.forName(type).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                event = new DialogConfirmationEvent();
            }
            event.eventId = in.readInt();
            event.positionId = event.eventId;
            return event;
        }

        @Override
        public DialogConfirmationEvent[] newArray(int size) {
            return new DialogConfirmationEvent[size];
        }
    };
}

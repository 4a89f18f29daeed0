/*
 * Represents one promotion message, read from a message element by Simple XML and passed between
 * Android components as a Parcelable through the HtmlContainer type. writeToParcel and CREATOR
 * must agree field by field: id, then location, then the HTML body, each as a string.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.core.models.response.HtmlContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One promotion message: its id, the screen location it is meant for and its HTML body.
 */
@Root(name = "message", strict = false)
public class MessageDataContainer implements HtmlContainer {

    /**
     * Rebuilds a message by reading the three strings in the same order that writeToParcel wrote
     * them. Changing one order without the other would silently swap fields.
     */
    public static final Parcelable.Creator<MessageDataContainer> CREATOR = new Parcelable.Creator<MessageDataContainer>() {
        @Override
        public MessageDataContainer createFromParcel(Parcel source) {
            MessageDataContainer message = new MessageDataContainer();
            message.id = source.readString();
            message.location = source.readString();
            message.htmlMessage = source.readString();
            return message;
        }

        @Override
        public MessageDataContainer[] newArray(int size) {
            return new MessageDataContainer[size];
        }
    };

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "location", required = false)
    private String location;
    /**
     * The body is marked as character data (data = true), so its HTML markup is handled as one
     * text value rather than as child elements.
     */
    @Element(name = "htmlMessage", required = false, data = true)
    private String htmlMessage;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String getHtmlMessage() {
        return htmlMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, location and htmlMessage in this exact order, which the CREATOR reads back one
     * for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(location);
        dest.writeString(htmlMessage);
    }
}

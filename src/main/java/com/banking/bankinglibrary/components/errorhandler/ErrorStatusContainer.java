/*
 * Holds the text and resource ids an error dialog is built from, plus the server's error code and
 * type, and carries them through a Parcel so a dialog's arguments keep them. Resource ids start at
 * -1, and ErrorDialogFragment treats any id not above zero as unset and falls back to a default
 * string. The title has two separate slots, text and resource id; setTitle(int), setTitleId and
 * setTitleRes all write the same id field. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.banking.bankinglibrary.components.errorhandler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an error dialog shows: its title (text, or a string resource id), its message, the ids of its
 * buttons' labels, and the server's error code and type it came from. Kept across screen rotation.
 */
public class ErrorStatusContainer implements Parcelable {

    private String title;
    /**
     * -1 means no title resource; ErrorDialogFragment resolves the id only when it is above zero,
     * so a container from the no-argument constructor shows no title unless title text is set.
     */
    private int titleId = -1;
    private String message;
    /**
     * -1 means no message resource; when getDisplayMessage is also null, ErrorDialogFragment falls
     * back to the backend-error string.
     */
    private int messageId = -1;
    /**
     * -1 makes ErrorDialogFragment label its button with the OK string.
     */
    private int positiveButtonId = -1;
    private int negativeButtonId = -1;
    private String errorCode;
    private String errorType;
    private boolean timeStampError;

    public ErrorStatusContainer() {
    }

    public ErrorStatusContainer(int titleId, String message) {
        this.titleId = titleId;
        this.message = message;
    }

    /**
     * Reads title, titleId, message, messageId, both button ids, errorCode, errorType, then the
     * flag, the same order writeToParcel writes; moving a field on one side only shifts every
     * later field.
     */
    protected ErrorStatusContainer(Parcel in) {
        title = in.readString();
        titleId = in.readInt();
        message = in.readString();
        messageId = in.readInt();
        positiveButtonId = in.readInt();
        negativeButtonId = in.readInt();
        errorCode = in.readString();
        errorType = in.readString();
        timeStampError = in.readInt() != 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the title as a string resource. */
    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getTitleRes() {
        return titleId;
    }

    public void setTitleRes(int titleRes) {
        this.titleId = titleRes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The message as a string resource, shown when there is no message text. */
    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /** The message to show: the server's text, or its error code when it sent no text. */
    public String getDisplayMessage() {
        // An empty string counts as no text: message "" with errorCode "E12" yields "E12"; with
        // both null the result is null, and ErrorDialogFragment then shows a resource message
        // instead.
        return message != null && !message.isEmpty() ? message : errorCode;
    }

    public int getPositiveButtonId() {
        return positiveButtonId;
    }

    public void setPositiveButtonId(int positiveButtonId) {
        this.positiveButtonId = positiveButtonId;
    }

    public int getNegativeButtonId() {
        return negativeButtonId;
    }

    public void setNegativeButtonId(int negativeButtonId) {
        this.negativeButtonId = negativeButtonId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public boolean isTimeStampError() {
        return timeStampError;
    }

    public void setTimeStampError(boolean timeStampError) {
        this.timeStampError = timeStampError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(titleId);
        dest.writeString(message);
        dest.writeInt(messageId);
        dest.writeInt(positiveButtonId);
        dest.writeInt(negativeButtonId);
        dest.writeString(errorCode);
        dest.writeString(errorType);
        // The flag is written as 1 or 0; the reader treats any non-zero int as true.
        dest.writeInt(timeStampError ? 1 : 0);
    }

    public static final Creator<ErrorStatusContainer> CREATOR = new Creator<ErrorStatusContainer>() {
        @Override
        public ErrorStatusContainer createFromParcel(Parcel in) {
            return new ErrorStatusContainer(in);
        }

        @Override
        public ErrorStatusContainer[] newArray(int size) {
            return new ErrorStatusContainer[size];
        }
    };
}

package com.banking.bankinglibrary.model.datacontainer.common;

import android.content.Context;
import android.content.Intent;

import com.banking.bankinglibrary.utils.AppConstants;

/**
 * A notification that opens a screen of the app when tapped, e.g. a pending MCW interaction.
 */
public class LinkedActivityNotification extends BaseMessage {

    private final Class<?> activityClass;
    private final String receivedDate;

    public LinkedActivityNotification(Class<?> activityClass, String receivedDate) {
        super(AppConstants.MessageTypeEnum.LINKED_ACTIVITY_NOTIFICATION);
        this.activityClass = activityClass;
        this.receivedDate = receivedDate;
    }

    /** The intent that opens the linked screen; null without a context or a screen. */
    public Intent getIntent(Context context) {
        return (context == null || activityClass == null) ? null : new Intent(context, activityClass);
    }
}

/*
 * Wraps one localised label from JSON, defaulting to an empty label, and returns its text for the
 * locale that Utils.getSupportedLocale picks.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.utils.Utils;

import com.google.gson.annotations.SerializedName;

public class ContextualMessageAccountConfiguration implements FeatureConfiguration
{
    @SerializedName("label")
    private LocalizationLabel label = new LocalizationLabel();

    public String getSupportedLocaleMessage()
    {
        return label.getStringForLocale(Utils.getSupportedLocale());
    }
}

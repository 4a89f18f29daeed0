package com.banking.bankinglibrary.model.JSON;

import com.banking.core.models.response.LabelModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A text the server configures in several languages: language tags ("en-US", "es") to text.
 * The text for a locale is the one for its full tag, else for its language, else the first
 * text given for any variant of that language; null when the label has none of them, and "" when it holds
 * no text at all (as LabelModel answers: the notification centre renders the login message as it is).
 */
public class LocalizationLabel extends HashMap<String, String> {

    public String getStringForLocale(Locale locale) {
        if (isEmpty()) {
            return "";
        }
        if (locale == null) {
            return null;
        }
        String tag = locale.toLanguageTag();
        for (String key : new String[]{tag, tag.replace('-', '_'), locale.getLanguage()}) {
            for (Map.Entry<String, String> entry : entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                    return entry.getValue();
                }
            }
        }
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String> entry : entrySet()) {
            if (entry.getKey() != null && entry.getKey().toLowerCase(Locale.ROOT).startsWith(language)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The text for the locale, or the fallback when the label has none. */
    public String getStringForLocale(Locale locale, String fallback) {
        String text = isEmpty() ? null : getStringForLocale(locale);
        return text == null ? fallback : text;
    }

    /** The text for the device's language, else US English, else any text the label holds. */
    public String getString() {
        String text = getStringForLocale(Locale.getDefault());
        if (text == null) {
            text = getStringForLocale(Locale.US);
        }
        if (text == null && !isEmpty()) {
            text = values().iterator().next();
        }
        return text;
    }

    public String getValue() {
        return getString();
    }

    /** Adds the texts of a label model (keys such as "en_US"), replacing those of the same key. */
    public void addLocalizationLabel(LabelModel labelModel) {
        if (labelModel != null) {
            putAll(labelModel);
        }
    }
}

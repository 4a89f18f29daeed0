package text;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.Locale;

/**
 * Null-safe text checks and small string edits used across the screens.
 */
public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNonEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasValue(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isValid(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean areEqual(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    /** Trimmed and lower-cased, for comparing codes the server may send in any case. */
    public static String normalize(String text) {
        return text == null ? null : text.trim().toLowerCase(Locale.US);
    }

    /** Replaces every literal occurrence of target. */
    public static String replace(String text, String target, String replacement) {
        return text == null || target == null ? text : text.replace(target, replacement == null ? "" : replacement);
    }

    /** A configured label's text for the device's language ("" when it has none). */
    public static String localize(LocalizationLabel label) {
        String text = label == null ? null : label.getString();
        return text == null ? "" : text;
    }

    /** A server value shown as text: trimmed, "" for null. */
    public static String localize(String text) {
        return text == null ? "" : text.trim();
    }

    /** The text before the first delimiter (the whole text when there is none). */
    public static String truncateAt(String text, String delimiter) {
        if (text == null || delimiter == null) {
            return text;
        }
        int index = text.indexOf(delimiter);
        return index < 0 ? text : text.substring(0, index);
    }
}

package helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only what a person's name holds into a name field: letters, spaces, hyphens, apostrophes
 * and periods.
 */
public class NameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetter(c) || c == ' ' || c == '-' || c == '\'' || c == '.') {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept : null;
    }
}

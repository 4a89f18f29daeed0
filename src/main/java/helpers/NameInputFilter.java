package helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only what a person's name, e-mail address or phone number holds into the 'Who' field:
 * letters, digits, spaces and - ' . @ _ + ( ).
 */
public class NameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || " -'.@_+()".indexOf(c) >= 0) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept : null;
    }
}

/*
 * Rejects any edit whose resulting text, once non-digits are stripped, is not one to
 * digitsBeforeDot digits long; filter returns null to keep the edit and an empty string to drop
 * it.
 */
package com.banking.bankinglibrary.components;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Controls the input to be numerics the length of the input
 */
public class DigitsLengthInputFilter implements InputFilter {
  public Pattern pattern;

  public DigitsLengthInputFilter(int digitsBeforeDot) {
    pattern = Pattern.compile("^\\d{1," + digitsBeforeDot + "}");
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
      int dend) {
    CharSequence newVal = TextUtils.concat(
        dest.subSequence(0, dstart),
        source.subSequence(start, end),
        dest.subSequence(dend, dest.length()));

    // Example: with 3, "12.5" becomes "125" and passes; emptying the field leaves "" and is
    // refused.
    newVal = newVal.toString().replaceAll("[^0-9]", "");
    Matcher matcher = pattern.matcher(newVal);
    if (!matcher.matches()) {
      return "";
    }

    return null;
  }
}

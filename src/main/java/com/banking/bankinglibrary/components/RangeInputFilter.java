package com.banking.bankinglibrary.components;

import android.text.InputFilter;
import android.text.Spanned;

import com.banking.bankinglibrary.utils.Utils;

/**
 * Input filter for an edit text that accepts an edit only when the text that
 * would result from the edit parses to a number within the given range.
 * If the min is greater than max, but the input is between these values, 
 * the input will be accepted
 */
public class RangeInputFilter implements InputFilter {

  public long min, max;

  public RangeInputFilter(long min, long max) {
    this.min = min;
    this.max = max;
  }

  /**
   * Inclusive at both ends and order-free, so isInRange(10, 5, 7) and isInRange(5, 10, 7) are both
   * true.
   */
  public final boolean isInRange(long a, long b, long c) {
    return b > a ? c >= a && c <= b : c >= b && c <= a;
  }
  
  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
      int dend) {
    // Returning null keeps the edit and returning "" drops it. Non-digits, an empty string or a
    // value beyond the long range throw and are dropped.
    try {
      //obtain full string
      String full = dest.subSequence(0, dstart).toString()
          + source.subSequence(start, end).toString()
          + dest.subSequence(dend, dest.length()).toString();
      long input = Long.parseLong(full);
      
      if (isInRange(min, max, input))
        return null;
    } catch (NumberFormatException nfe) {
    	Utils.logMessage(TAG, nfe.getMessage());
    }
    return "";
  }
  
  public final String TAG = "EditTextInputFilter";
}

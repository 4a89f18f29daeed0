package com.banking.bankinglibrary.components;

import android.text.InputFilter;
import android.text.Spanned;

import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Accepts an edit only when the resulting amount does not exceed the bounds; amounts still below the
 * lower bound are kept so they can be completed. Returning null keeps the
 * edit; returning an empty string drops it.
 */
public class AmountInputFilter implements InputFilter {

	public float minAmount;
	public float maxAmount = 100000000.00f;
	
	/**
	 * Amounts passed and stored should be of the Java format of 123456.00
	 */
	public AmountInputFilter(String minValue, String maxValue) {
		super();
		
		String maxAmountString = maxValue;
		maxAmountString = maxAmountString.replaceAll("[^\\d.]", "");
		
		try {
			// The minimum is parsed first. If it fails, the maximum is never read and both bounds
			// keep their defaults of 0 and 100000000.
			minAmount = Float.parseFloat(minValue.replaceAll("[^\\d.]", ""));
			maxAmount = Float.parseFloat(maxAmountString);
		} catch (NumberFormatException nfe) {
			Utils.logMessage("AmountInputFilter NFE", nfe.getMessage());
		}
	}
	
	public final boolean isWithinRange(float min, float max, float c) {
	    // Inclusive at both ends and works with the bounds in either order: with min 10 and max 5,
	    // an input of 7 is accepted.
	    return max > min ? c >= min && c <= max : c >= max && c <= min;
	}
	
    /* (non-Javadoc)
     * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	
    	// Add current entry to current text
    	String text = dest.subSequence( 0, dstart ).toString()
    			+ source.subSequence( start, end ).toString()
    			+ dest.subSequence( dend, dest.length() ).toString();
    	
    	try {
    		float input = AmountFormatter.parseAmount( text );
    		
    		if( isWithinRange( minAmount, maxAmount, input )
    				|| ( input >= 0 && input < Math.min( minAmount, maxAmount ) ) ) {
    			// Do not filter
    			return null;
    		}
    	} catch( NumberFormatException nfe ) {
    		// Do not filter
    		return null;
    	}
    	
    	// If we are here, the amount is out of range and the new input is rejected
    	return "";
    }
    
}

/*
 * A button whose text color is not changed by applyTextColor. While enabled it re-applies the
 * color it already shows, and while disabled it switches to the disabled_btn_text color resource.
 * Each constructor runs initStyle after the superclass constructor, and the initStyle override
 * only delegates.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

public class IFSFixedTextColorButton extends IFSButton {

	/*********************************************************************************
	 * Constructor
	 *********************************************************************************/
	
	public IFSFixedTextColorButton(Context context) {
		super(context);
		// A button built in code has no attributes, so null and style 0 are passed.
		initStyle(context, null, 0);
	}

	public IFSFixedTextColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle(context, attrs, 0);
	}

	public IFSFixedTextColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyle(context, attrs, defStyle);
	}
	
	/*********************************************************************************
	 * Override
	 *********************************************************************************/
	
	@Override
	public void initStyle(Context context, AttributeSet attrs, int defStyle) {
        super.initStyle(context, attrs, defStyle);
    }
    
	@Override
	public void applyTextColor(int color) {
		// The color argument is ignored in both branches, and only the enabled state picks the
		// result.
		if (isEnabled()) {			
			// Use color of the text which was set by user
			setTextColor(getCurrentTextColor());
		} else {
			setTextColor(Utils.getColorById(R.color.disabled_btn_text));
		}
	}
}

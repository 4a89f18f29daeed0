/*
 * A Spinner that adds no behaviour of its own. Dialog item clicks go to Spinner's handling, every
 * constructor only forwards to Spinner, and the selection listener accessors keep nothing. The
 * getter returns null whatever was passed to the setter.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import app.model.OnSpinnerSelectionListener;

public class IFSSpinner extends Spinner {

	/************************************************************************************
	 * OVERRIDE METHODS 
	 ************************************************************************************/
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen item is handled by Spinner itself.
		super.onClick(dialog, which);
		// The selection listener is never stored and has no member to notify, so nothing more runs.
	}
	
	/************************************************************************************
	 * CONSTRUCTOR 
	 ************************************************************************************/
	
	public IFSSpinner(Context context) {
		super(context);
	}

	public IFSSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IFSSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/************************************************************************************
	 * LISTENER 
	 ************************************************************************************/
	
	public OnSpinnerSelectionListener getSpinnerSelectionListener() {
		// Returns null even after setSpinnerSelectionListener has been called.
		return null;
	}

	public void setSpinnerSelectionListener(final OnSpinnerSelectionListener onItemSelectedListener) {
	}
}

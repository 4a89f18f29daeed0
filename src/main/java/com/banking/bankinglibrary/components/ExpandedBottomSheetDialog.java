/*
 * Opens a bottom sheet dialog fully expanded: after super.show(), show finds the
 * design_bottom_sheet view and posts the expand call to that view's message queue, so it runs
 * later on the UI thread, not in the middle of show.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ExpandedBottomSheetDialog extends BottomSheetDialog {
	public ExpandedBottomSheetDialog(Context context) {
		super(context);
	}

	public ExpandedBottomSheetDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	public void show() {
		super.show();
		final View bottomSheet = findViewById(R.id.design_bottom_sheet);
		bottomSheet.post(new Runnable () {
			@Override
			public void run() {
				BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		});
	}
}

/*
 * Stacks children in one column, top to bottom in child order, all at the left padding. onMeasure
 * measures children from last to first, offering each only the height that later children left,
 * then stores each child's top and left offsets in its LayoutParams. onLayout only places children
 * at those offsets with their measured size, so it needs a prior measure pass. The measured width
 * is the widest child plus horizontal padding.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Linear vertical layout.
 */
public class IFSDynamicBoundsVerticalLayout extends ViewGroup {

	/************************************************************************************
	 * Constructor 
	 ************************************************************************************/
	
	public IFSDynamicBoundsVerticalLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IFSDynamicBoundsVerticalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IFSDynamicBoundsVerticalLayout(Context context) {
		super(context);
	}
	
	/************************************************************************************
	 * Override
	 ************************************************************************************/
	
	@Override
	public LayoutParams generateDefaultLayoutParams() {
		// The size is WRAP_CONTENT in both directions, and the offsets start at zero.
		return new LayoutParams(-2, -2);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only the size is copied, and the offsets stay zero until the next onMeasure.
		return new LayoutParams(p.width, p.height);
	}	
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();			
			// Bounds come only from the stored offsets and the measured size, so l, t, r and b are
			// unused.
			child.layout(params.left, params.top, params.left + child.getMeasuredWidth(), params.top + child.getMeasuredHeight());				
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Initialize variables
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop();
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int width = 0;
		// This starts at the top padding, so after the loop it holds the top padding plus every
		// child's height.
		int height = getPaddingTop();
		// This is the height for children after both paddings. For example, a 500 px spec with 20
		// px padding at top and bottom gives 460.
		int heightRemaining = sizeHeight - getPaddingBottom();
		// Layout the contents
		View child;
		int count = getChildCount();
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightRemaining, modeHeight);
		// Measure all views
		for (int i = count - 1; i >= 0; i--) {
			child = getChildAt(i);
			// Children get the parent's width spec unchanged, and only height is rationed. With
			// 460 available and a last child of 150, the child before it is offered 310.
			measureChild(child, widthMeasureSpec, childHeightMeasureSpec);
            // Set new spec
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(childHeightMeasureSpec) - child.getMeasuredHeight(), modeHeight);
            // Get the maximum size of the width
            width = Math.max(width, child.getMeasuredWidth());
            // Add to the height position
            height += child.getMeasuredHeight();
		}
		
		// Set position
		int positionTop = getPaddingTop();
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			LayoutParams layoutParams = ((LayoutParams) child.getLayoutParams());
			// In this forward pass the first child sits at the top padding, and each next one
			// begins where the previous one's measured height ended.
			layoutParams.top = positionTop;
			layoutParams.left = getPaddingLeft();
			positionTop += child.getMeasuredHeight();
		}
		
		// height already includes the top padding, so only the bottom padding is added.
		int otherHeight = Math.max(0, height);
        // Use the width and height set
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(otherHeight + getPaddingBottom(), heightMeasureSpec));
	}

	/************************************************************************************
	 * Class 
	 ************************************************************************************/
	
	// Stores the bounds of each views
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Written by onMeasure and read by onLayout.
		 */
		public int top;
		public int left;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}

/*
 * Lays out children in one row, left to right in child order, each at the top padding edge.
 * onMeasure does the placement: it measures children from last to first, offering each only the
 * width that later children left, then stores each child's left and top offsets in its
 * LayoutParams. onLayout only reads those stored offsets, so it needs a measure pass after the
 * children change. The measured width is the left padding plus every child's width plus the right
 * padding, and the height is the tallest child plus vertical padding.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Linear horizontal layout.
 */
public class IFSDynamicBoundsLayout extends ViewGroup {

	/************************************************************************************
	 * Constructor 
	 ************************************************************************************/
	
	public IFSDynamicBoundsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IFSDynamicBoundsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IFSDynamicBoundsLayout(Context context) {
		super(context);
	}
	
	/************************************************************************************
	 * Override
	 ************************************************************************************/
	
	@Override
	public LayoutParams generateDefaultLayoutParams() {
		// -2 is WRAP_CONTENT, so children added without params size to their content and start
		// with zero offsets.
		return new LayoutParams(-2, -2);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are copied, so the offsets stay zero until the next onMeasure sets
		// them.
		return new LayoutParams(p.width, p.height);
	}	
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// The cast holds because the generateLayoutParams overrides give children this class's
			// params.
			LayoutParams params = (LayoutParams) child.getLayoutParams();			
			// Right and bottom are the stored offsets plus the measured size, so the l, t, r and b
			// arguments play no part.
			child.layout(LayoutParams.getLeft(params), LayoutParams.getTop(params), LayoutParams.getLeft(params) + child.getMeasuredWidth(), LayoutParams.getTop(params) + child.getMeasuredHeight());				
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Initialize variables
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		// This is the width left for children after both paddings. For example, a 300 px spec with
		// 10 px padding on each side gives 280.
		int widthRemaining = sizeWidth - getPaddingLeft();
		int height = 0;		
		// Layout the contents
		View child;
		int count = getChildCount();
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthRemaining, modeWidth);
		int x = paddingLeft;
		// Measure all views
		for (int i = count - 1; i >= 0; i--) {
			child = getChildAt(i);
			measureChild(child, childWidthMeasureSpec, heightMeasureSpec);		
			// Each measured child takes its width off the spec. With 280 available and a last
			// child of 100, the child before it is offered 180.
			childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(childWidthMeasureSpec) - child.getMeasuredWidth(), modeWidth);
            // Get the maximum size of the height
            height = Math.max(height, child.getMeasuredHeight());
            // Add to the left position
			x += child.getMeasuredWidth();
		}
		
		// Set position
		int position = getPaddingLeft();
		// Placement runs in forward order, so the first child sits at the left padding and each
		// next child starts where the previous one's measured width ends.
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			LayoutParams layoutParams = ((LayoutParams) child.getLayoutParams());
			LayoutParams.setLeft(layoutParams, position);
			// Every child shares the top padding edge, and differing heights are not aligned.
			layoutParams.top = paddingTop;
			position += child.getMeasuredWidth();
		}
        // Use the width and height set
        setMeasuredDimension(resolveSize(Math.max(0, x) + getPaddingRight(), widthMeasureSpec), resolveSize(paddingTop + height + getPaddingBottom(), heightMeasureSpec));
	}

	/************************************************************************************
	 * Class 
	 ************************************************************************************/
	
	// Stores the bounds of each views
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * These offsets are in this view's coordinates, written by onMeasure and read by onLayout.
		 */
		public int top;
		public int left;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public static int getLeft(LayoutParams params) {
			return params.left;
		}

		public static int getTop(LayoutParams params) {
			return params.top;
		}

		public static void setLeft(LayoutParams params, int left) {
			params.left = left;
		}
	}
}

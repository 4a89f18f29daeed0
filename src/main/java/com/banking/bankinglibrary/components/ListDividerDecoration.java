/*
 * Draws one divider drawable below each visible RecyclerView child, spanning the list inside its
 * left and right padding; the constructor loads the drawable once and onDraw reuses it for every
 * row.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

/**
 * ItemDecoration to draw the divider for the RecyclerView.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

  public static final int[] ATTRS = new int[]{
      android.R.attr.listDivider
  };

  public Drawable divider;

    /**
     * Initializes the list divider decorations.
     *
     * @param dividerId the resource id of the divider drawable.
     */
  public ListDividerDecoration(final Context context, final int dividerId) {
    divider = ContextCompat.getDrawable(context, dividerId);
  }

  @Override
  public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; ++i) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Each divider begins at the child's bottom edge plus its bottom margin and is as tall as
      // the drawable's intrinsic height; a child ending at 200 with margin 8 and a 2px drawable
      // gets top 208, bottom 210.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}

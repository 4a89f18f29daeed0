/*
 * Inflates or wraps the inbox end row, whose binding holds only its FrameLayout root and binds no
 * child views.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvora.R;

/**
 * Binds item_inbox_end (the row that ends the inbox).
 */
public final class ItemInboxEndBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  private ItemInboxEndBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the FrameLayout root itself is returned; when attachToParent is true it
    // is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_inbox_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInboxEndBinding bind(@NonNull View rootView) {
    // Performs no id lookups, so the only failure is a ClassCastException when the view is not a
    // FrameLayout.
    return new ItemInboxEndBinding((FrameLayout) rootView);
  }
}

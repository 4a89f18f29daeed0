/*
 * Wraps the date header layout: a LinearLayout root with a CardView and a TextView, found by id in
 * bind and stored in final fields. It is used on its own through inflate, or nested when
 * InboxCardCampaignParentBinding binds its cardDate include.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds inbox_card_date (the date above an inbox card).
 */
public final class InboxCardDateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView dateCardView;

  @NonNull
  public final TextView textDate;

  private InboxCardDateBinding(@NonNull LinearLayout rootView, @NonNull CardView dateCardView, @NonNull TextView textDate) {
    this.rootView = rootView;
    this.dateCardView = dateCardView;
    this.textDate = textDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InboxCardDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InboxCardDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; addView attaches on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.inbox_card_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InboxCardDateBinding bind(@NonNull View rootView) {
    int id;
    // Only two lookups: with dateCardView absent, the message names id/dateCardView and textDate
    // is never searched.
    missingId: {
      id = R.id.dateCardView;
      CardView dateCardView = ViewBindings.findChildViewById(rootView, id);
      if (dateCardView == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new InboxCardDateBinding((LinearLayout) rootView, dateCardView, textDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

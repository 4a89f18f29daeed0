/*
 * Holds typed references to the card-back content views: a LinearLayout root with a background
 * container and three buttons. Either inflate overload creates the view tree and hands the root to
 * bind, which finds each required child by id and builds the instance. Callers that already have
 * the view, such as an outer binding holding this layout as an include, call bind directly.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds activity_card_back_content (the parts and buttons of a card's back).
 */
public final class ActivityCardBackContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainBackground;

  @NonNull
  public final Button buttonLeft;

  @NonNull
  public final Button buttonMid;

  @NonNull
  public final Button buttonRight;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private ActivityCardBackContentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainBackground, @NonNull Button buttonLeft, @NonNull Button buttonMid, @NonNull Button buttonRight) {
    this.rootView = rootView;
    this.mainBackground = mainBackground;
    this.buttonLeft = buttonLeft;
    this.buttonMid = buttonMid;
    this.buttonRight = buttonRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's own root rather than the parent;
    // addView then attaches it on request, which needs a non-null parent or it throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_card_back_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardBackContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id still set to that view's
    // id; if buttonMid is absent, id stays R.id.buttonMid and buttonRight is never searched.
    missingId: {
      id = R.id.mainBackground;
      LinearLayout mainBackground = ViewBindings.findChildViewById(rootView, id);
      if (mainBackground == null) {
        break missingId;
      }

      id = R.id.buttonLeft;
      Button buttonLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.buttonMid;
      Button buttonMid = ViewBindings.findChildViewById(rootView, id);
      if (buttonMid == null) {
        break missingId;
      }

      id = R.id.buttonRight;
      Button buttonRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRight == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityCardBackContentBinding((LinearLayout) rootView, mainBackground, buttonLeft, buttonMid, buttonRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the inbox conversation card layout, exposing its root, a delete image and
 * nested bindings for the date and content sub-layouts. Both inflate overloads end in bind, which
 * resolves the required children by id in a fixed order and throws naming the first one not found.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds inbox_card_talk_parent (a conversation card row of the inbox).
 */
public final class InboxCardTalkParentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the nested binding made from the cardDate child, not the raw view.
   */
  @NonNull
  public final InboxCardDateBinding cardDate;

  @NonNull
  public final ImageView imageButtonDelete;

  @NonNull
  public final InboxCardTalkContentBinding cardTalkContent;

  private InboxCardTalkParentBinding(@NonNull LinearLayout rootView, @NonNull InboxCardDateBinding cardDate, @NonNull ImageView imageButtonDelete, @NonNull InboxCardTalkContentBinding cardTalkContent) {
    this.rootView = rootView;
    this.cardDate = cardDate;
    this.imageButtonDelete = imageButtonDelete;
    this.cardTalkContent = cardTalkContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the layout root is returned; parent only supplies
    // layout params. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.inbox_card_talk_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InboxCardTalkParentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out leaves id at the first missing
    // child for the message below.
    missingId: {
      id = R.id.cardDate;
      View cardDate = ViewBindings.findChildViewById(rootView, id);
      if (cardDate == null) {
        break missingId;
      }
      InboxCardDateBinding binding_cardDate = InboxCardDateBinding.bind(cardDate);

      id = R.id.imageButtonDelete;
      ImageView imageButtonDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDelete == null) {
        break missingId;
      }

      id = R.id.cardTalkContent;
      View cardTalkContent = ViewBindings.findChildViewById(rootView, id);
      if (cardTalkContent == null) {
        break missingId;
      }
      InboxCardTalkContentBinding binding_cardTalkContent = InboxCardTalkContentBinding.bind(cardTalkContent);

      // A root that is not a LinearLayout throws ClassCastException here.
      return new InboxCardTalkParentBinding((LinearLayout) rootView, binding_cardDate, imageButtonDelete, binding_cardTalkContent);
    }
    // Yields a name such as com.obvora:id/cardDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

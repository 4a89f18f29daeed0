/*
 * Inflates or wraps the small personal in-app message layout: an avatar image, an admin title text
 * and a message text under a LinearLayout root. bind resolves those three ids in that order and
 * throws on the first absent one, reporting its resource name.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds small_in_app_personal_message (a small in-app message).
 */
public final class SmallInAppPersonalMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageAvatar;

  /**
   * Required like the others: a layout lacking textAdminTitle fails bind even when the avatar and
   * message are present.
   */
  @NonNull
  public final TextView textAdminTitle;

  @NonNull
  public final TextView textMessage;

  public SmallInAppPersonalMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageAvatar,
      @NonNull TextView textAdminTitle,
      @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.textAdminTitle = textAdminTitle;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmallInAppPersonalMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmallInAppPersonalMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attachment happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.small_in_app_personal_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmallInAppPersonalMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageAvatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.textAdminTitle;
      TextView textAdminTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAdminTitle == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new SmallInAppPersonalMessageBinding((LinearLayout) rootView, imageAvatar, textAdminTitle, textMessage);
    }
    // Example: a missing textMessage gives a message ending in com.obvora:id/textMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

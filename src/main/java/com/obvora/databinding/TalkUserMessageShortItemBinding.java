/*
 * Inflates or wraps the short user message row of a thread: avatar image and text, a bubble
 * LinearLayout, and message and date texts under a LinearLayout root. The single-argument inflate
 * passes a null parent and false; the other may attach. Both end in bind, which looks the five
 * children up in order and throws on the first one missing.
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
 * Binds talk_user_message_short_item (a short user message of a thread).
 */
public final class TalkUserMessageShortItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final LinearLayout bubbleLayout;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textDate;

  /**
   * Private; instances come only from bind, after every child lookup succeeded.
   */
  private TalkUserMessageShortItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageAvatar, @NonNull TextView textAvatar, @NonNull LinearLayout bubbleLayout, @NonNull TextView textMessage, @NonNull TextView textDate) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.textAvatar = textAvatar;
    this.bubbleLayout = bubbleLayout;
    this.textMessage = textMessage;
    this.textDate = textDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TalkUserMessageShortItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without parent layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TalkUserMessageShortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the layout root; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.talk_user_message_short_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TalkUserMessageShortItemBinding bind(@NonNull View rootView) {
    int id;
    // Ordered lookups imageAvatar, textAvatar, bubbleLayout, textMessage, textDate; a break leaves
    // id at the failed one and skips the rest.
    missingId: {
      id = R.id.imageAvatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.textAvatar;
      TextView textAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAvatar == null) {
        break missingId;
      }

      id = R.id.bubbleLayout;
      LinearLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new TalkUserMessageShortItemBinding((LinearLayout) rootView, imageAvatar, textAvatar, bubbleLayout, textMessage, textDate);
    }
    // For a missing textMessage this yields com.obvora:id/textMessage, appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

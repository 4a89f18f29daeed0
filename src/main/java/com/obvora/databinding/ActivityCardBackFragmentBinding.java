/*
 * Binds the card-back layout and, through a nested ActivityCardBackContentBinding, the included
 * content block inside it. inflate creates the root and passes it to bind, which resolves five
 * direct children and then gives the include's root to the nested bind. The outer binding exists
 * only when the views of both layers are present, and callers reach the buttons through it, e.g.
 * activityCardBackContent.buttonLeft.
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
 * Binds activity_card_back_fragment (the back of a card).
 */
public final class ActivityCardBackFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView menuBackArrow;

  @NonNull
  public final ImageView menuImageReply;

  @NonNull
  public final ImageView imageAdminAvatar;

  @NonNull
  public final LinearLayout textAdminAvatar;

  @NonNull
  public final TextView textPersonalMessage;

  /**
   * Nested binding whose own root is the child view with id activityCardBackContent, not this
   * layout's root.
   */
  @NonNull
  public final ActivityCardBackContentBinding activityCardBackContent;

  private ActivityCardBackFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView menuBackArrow, @NonNull ImageView menuImageReply, @NonNull ImageView imageAdminAvatar, @NonNull LinearLayout textAdminAvatar, @NonNull TextView textPersonalMessage, @NonNull ActivityCardBackContentBinding activityCardBackContent) {
    this.rootView = rootView;
    this.menuBackArrow = menuBackArrow;
    this.menuImageReply = menuImageReply;
    this.imageAdminAvatar = imageAdminAvatar;
    this.textAdminAvatar = textAdminAvatar;
    this.textPersonalMessage = textPersonalMessage;
    this.activityCardBackContent = activityCardBackContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result is detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's root; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_card_back_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardBackFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup so the code after the block can name exactly the
    // view that was missing.
    missingId: {
      id = R.id.menuBackArrow;
      ImageView menuBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (menuBackArrow == null) {
        break missingId;
      }

      id = R.id.menuImageReply;
      ImageView menuImageReply = ViewBindings.findChildViewById(rootView, id);
      if (menuImageReply == null) {
        break missingId;
      }

      id = R.id.imageAdminAvatar;
      ImageView imageAdminAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAdminAvatar == null) {
        break missingId;
      }

      id = R.id.textAdminAvatar;
      LinearLayout textAdminAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAdminAvatar == null) {
        break missingId;
      }

      id = R.id.textPersonalMessage;
      TextView textPersonalMessage = ViewBindings.findChildViewById(rootView, id);
      if (textPersonalMessage == null) {
        break missingId;
      }

      id = R.id.activityCardBackContent;
      // Looked up as a plain View because only the nested bind needs its concrete type.
      View activityCardBackContent = ViewBindings.findChildViewById(rootView, id);
      if (activityCardBackContent == null) {
        break missingId;
      }
      // The nested bind checks its own four ids and throws its own NullPointerException; with
      // buttonRight missing inside the include, the message names id/buttonRight, not
      // activityCardBackContent, and the included root must be a LinearLayout.
      ActivityCardBackContentBinding binding_activityCardBackContent = ActivityCardBackContentBinding.bind(activityCardBackContent);

      return new ActivityCardBackFragmentBinding((LinearLayout) rootView, menuBackArrow, menuImageReply, imageAdminAvatar, textAdminAvatar, textPersonalMessage, binding_activityCardBackContent);
    }
    // Reached only through a break; getResourceName turns the int id into the package:id/name form
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

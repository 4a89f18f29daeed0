/*
 * Binds the campaign card body: a FrameLayout root whose children include a CardView, header
 * avatar and texts, headline and text blocks, an image area with a progress bar, and three
 * buttons. bind must find all nineteen child views before the private constructor stores them, and
 * one missing id aborts with NullPointerException. The inflate overloads create the view and
 * delegate to bind. InboxCardCampaignParentBinding also calls bind on its cardContent include, so
 * this class binds that nested body as well.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds inbox_card_campaign_content (the body of a campaign card in the inbox).
 */
public final class InboxCardCampaignContentBinding implements ViewBinding {
  /**
   * The root is a FrameLayout here, and getRoot returns that narrower type.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * A child FrameLayout separate from rootView; bind searches for it below the root, not at the
   * root itself.
   */
  @NonNull
  public final FrameLayout layoutCardView;

  /**
   * The view at this id must be an androidx CardView for the typed lookup result to be assignable.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout layoutCardContent;

  @NonNull
  public final LinearLayout layoutAdminHeader;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textAdminTitle;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final LinearLayout layoutHeadline;

  @NonNull
  public final TextView itemTextHeader;

  @NonNull
  public final LinearLayout layoutText;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final FrameLayout layoutImage;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View itemImageBackground;

  @NonNull
  public final ProgressBar itemImageProgress;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final Button btnYesNo;

  /**
   * Parameters follow the lookup order in bind; two arguments of the same type, such as btnNo and
   * btnYes, could be swapped without a compile error and would bind the wrong views.
   */
  private InboxCardCampaignContentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutCardView, @NonNull CardView cardView, @NonNull LinearLayout layoutCardContent, @NonNull LinearLayout layoutAdminHeader, @NonNull ImageView imageAvatar, @NonNull TextView textAvatar, @NonNull TextView textAdminTitle, @NonNull TextView textMessage, @NonNull LinearLayout layoutHeadline, @NonNull TextView itemTextHeader, @NonNull LinearLayout layoutText, @NonNull TextView itemText, @NonNull FrameLayout layoutImage, @NonNull View itemImageBackground, @NonNull ProgressBar itemImageProgress, @NonNull ImageView itemImage, @NonNull Button btnNo, @NonNull Button btnYes, @NonNull Button btnYesNo) {
    this.rootView = rootView;
    this.layoutCardView = layoutCardView;
    this.cardView = cardView;
    this.layoutCardContent = layoutCardContent;
    this.layoutAdminHeader = layoutAdminHeader;
    this.imageAvatar = imageAvatar;
    this.textAvatar = textAvatar;
    this.textAdminTitle = textAdminTitle;
    this.textMessage = textMessage;
    this.layoutHeadline = layoutHeadline;
    this.itemTextHeader = itemTextHeader;
    this.layoutText = layoutText;
    this.itemText = itemText;
    this.layoutImage = layoutImage;
    this.itemImageBackground = itemImageBackground;
    this.itemImageProgress = itemImageProgress;
    this.itemImage = itemImage;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.btnYesNo = btnYesNo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InboxCardCampaignContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InboxCardCampaignContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned root is this card body; addView attaches it on request
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.inbox_card_campaign_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InboxCardCampaignContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the field order; each null jumps past the return and carries the id that
    // failed.
    missingId: {
      id = R.id.layoutCardView;
      FrameLayout layoutCardView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardView == null) {
        break missingId;
      }

      id = R.id.cardView;
      // The generic lookup is cast to the declared type on assignment; if the view at this id has
      // another class, ClassCastException is thrown instead of the missing-view error.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.layoutCardContent;
      LinearLayout layoutCardContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardContent == null) {
        break missingId;
      }

      id = R.id.layoutAdminHeader;
      LinearLayout layoutAdminHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdminHeader == null) {
        break missingId;
      }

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

      id = R.id.layoutHeadline;
      LinearLayout layoutHeadline = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeadline == null) {
        break missingId;
      }

      id = R.id.itemTextHeader;
      TextView itemTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemTextHeader == null) {
        break missingId;
      }

      id = R.id.layoutText;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = R.id.itemText;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.layoutImage;
      FrameLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.itemImageBackground;
      // Any View subclass at this id satisfies the lookup.
      View itemImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemImageBackground == null) {
        break missingId;
      }

      id = R.id.itemImageProgress;
      ProgressBar itemImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemImageProgress == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.btnNo;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.btnYesNo;
      Button btnYesNo = ViewBindings.findChildViewById(rootView, id);
      if (btnYesNo == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast requires a FrameLayout.
      return new InboxCardCampaignContentBinding((FrameLayout) rootView, layoutCardView, cardView, layoutCardContent, layoutAdminHeader, imageAvatar, textAvatar, textAdminTitle, textMessage, layoutHeadline, itemTextHeader, layoutText, itemText, layoutImage, itemImageBackground, itemImageProgress, itemImage, btnNo, btnYes, btnYesNo);
    }
    // If itemImageProgress is missing, the fourteen earlier lookups succeed, id equals
    // R.id.itemImageProgress, and itemImage and the three buttons are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

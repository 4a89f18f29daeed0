/*
 * Binds the conversation card body: a FrameLayout root whose children include a card container, an
 * admin header, four message rows and one button. The rows come in two admin and two user groups,
 * each with a row layout, bubble layout, message text, date text and margin image. bind requires
 * all twenty-eight child views, and the private constructor only stores what bind found. The
 * inflate overloads create the view and delegate to bind.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds inbox_card_talk_content (the body of a conversation card in the inbox).
 */
public final class InboxCardTalkContentBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, and getRoot returns that narrower type.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * A child FrameLayout separate from rootView; the lookup searches below the root, not at the
   * root itself.
   */
  @NonNull
  public final FrameLayout layoutCardView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout layoutCardContent;

  @NonNull
  public final LinearLayout layoutAdminHeader;

  /**
   * The avatar image and the avatar text are separate required views, so bind needs both to be
   * present.
   */
  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textAdminTitle;

  /**
   * First of five views for the first admin message; the same five-view pattern repeats for
   * firstUser, secondAdmin and secondUser, with the same types in the same order.
   */
  @NonNull
  public final RelativeLayout firstAdminMessageLayout;

  @NonNull
  public final RelativeLayout firstAdminBubbleLayout;

  @NonNull
  public final TextView firstAdminTextMessage;

  @NonNull
  public final TextView firstAdminTextDate;

  /**
   * Required like every other field, so the layout must contain a view with this id.
   */
  @NonNull
  public final ImageView firstAdminImageMargin;

  @NonNull
  public final RelativeLayout firstUserMessageLayout;

  @NonNull
  public final RelativeLayout firstUserBubbleLayout;

  @NonNull
  public final TextView firstUserTextMessage;

  @NonNull
  public final TextView firstUserTextDate;

  @NonNull
  public final ImageView firstUserImageMargin;

  @NonNull
  public final RelativeLayout secondAdminMessageLayout;

  @NonNull
  public final RelativeLayout secondAdminBubbleLayout;

  @NonNull
  public final TextView secondAdminTextMessage;

  @NonNull
  public final TextView secondAdminTextDate;

  @NonNull
  public final ImageView secondAdminImageMargin;

  @NonNull
  public final RelativeLayout secondUserMessageLayout;

  @NonNull
  public final RelativeLayout secondUserBubbleLayout;

  @NonNull
  public final TextView secondUserTextMessage;

  @NonNull
  public final TextView secondUserTextDate;

  @NonNull
  public final ImageView secondUserImageMargin;

  /**
   * The only Button here; this body has no separate yes and no buttons.
   */
  @NonNull
  public final Button btnYesNo;

  /**
   * Twenty-nine parameters in bind's lookup order, root first; many share a type, so swapping two,
   * e.g. firstAdminTextMessage and firstAdminTextDate, compiles and silently exchanges the views.
   */
  private InboxCardTalkContentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutCardView, @NonNull CardView cardView, @NonNull LinearLayout layoutCardContent, @NonNull LinearLayout layoutAdminHeader, @NonNull ImageView imageAvatar, @NonNull TextView textAvatar, @NonNull TextView textAdminTitle, @NonNull RelativeLayout firstAdminMessageLayout, @NonNull RelativeLayout firstAdminBubbleLayout, @NonNull TextView firstAdminTextMessage, @NonNull TextView firstAdminTextDate, @NonNull ImageView firstAdminImageMargin, @NonNull RelativeLayout firstUserMessageLayout, @NonNull RelativeLayout firstUserBubbleLayout, @NonNull TextView firstUserTextMessage, @NonNull TextView firstUserTextDate, @NonNull ImageView firstUserImageMargin, @NonNull RelativeLayout secondAdminMessageLayout, @NonNull RelativeLayout secondAdminBubbleLayout, @NonNull TextView secondAdminTextMessage, @NonNull TextView secondAdminTextDate, @NonNull ImageView secondAdminImageMargin, @NonNull RelativeLayout secondUserMessageLayout, @NonNull RelativeLayout secondUserBubbleLayout, @NonNull TextView secondUserTextMessage, @NonNull TextView secondUserTextDate, @NonNull ImageView secondUserImageMargin, @NonNull Button btnYesNo) {
    this.rootView = rootView;
    this.layoutCardView = layoutCardView;
    this.cardView = cardView;
    this.layoutCardContent = layoutCardContent;
    this.layoutAdminHeader = layoutAdminHeader;
    this.imageAvatar = imageAvatar;
    this.textAvatar = textAvatar;
    this.textAdminTitle = textAdminTitle;
    this.firstAdminMessageLayout = firstAdminMessageLayout;
    this.firstAdminBubbleLayout = firstAdminBubbleLayout;
    this.firstAdminTextMessage = firstAdminTextMessage;
    this.firstAdminTextDate = firstAdminTextDate;
    this.firstAdminImageMargin = firstAdminImageMargin;
    this.firstUserMessageLayout = firstUserMessageLayout;
    this.firstUserBubbleLayout = firstUserBubbleLayout;
    this.firstUserTextMessage = firstUserTextMessage;
    this.firstUserTextDate = firstUserTextDate;
    this.firstUserImageMargin = firstUserImageMargin;
    this.secondAdminMessageLayout = secondAdminMessageLayout;
    this.secondAdminBubbleLayout = secondAdminBubbleLayout;
    this.secondAdminTextMessage = secondAdminTextMessage;
    this.secondAdminTextDate = secondAdminTextDate;
    this.secondAdminImageMargin = secondAdminImageMargin;
    this.secondUserMessageLayout = secondUserMessageLayout;
    this.secondUserBubbleLayout = secondUserBubbleLayout;
    this.secondUserTextMessage = secondUserTextMessage;
    this.secondUserTextDate = secondUserTextDate;
    this.secondUserImageMargin = secondUserImageMargin;
    this.btnYesNo = btnYesNo;
  }

  /**
   * Narrowed return type, so callers get the FrameLayout without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns this card body rather than the parent and still
    // applies the parent's layout params; addView attaches it on request and throws
    // NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.inbox_card_talk_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose children carry these ids, such as an already inflated root; it does not
   * inflate or attach anything.
   */
  @NonNull
  public static InboxCardTalkContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom: card container, header, then the first admin, first user, second
    // admin and second user groups, with btnYesNo last.
    missingId: {
      id = R.id.layoutCardView;
      FrameLayout layoutCardView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardView == null) {
        break missingId;
      }

      id = R.id.cardView;
      // The generic result is cast on assignment; a view of another class at this id throws
      // ClassCastException rather than the missing-view error.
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

      id = R.id.firstAdminMessageLayout;
      // All four message layouts and all four bubble layouts must be RelativeLayouts; another
      // ViewGroup class at these ids fails at assignment.
      RelativeLayout firstAdminMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstAdminMessageLayout == null) {
        break missingId;
      }

      id = R.id.firstAdminBubbleLayout;
      RelativeLayout firstAdminBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstAdminBubbleLayout == null) {
        break missingId;
      }

      id = R.id.firstAdminTextMessage;
      TextView firstAdminTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (firstAdminTextMessage == null) {
        break missingId;
      }

      id = R.id.firstAdminTextDate;
      TextView firstAdminTextDate = ViewBindings.findChildViewById(rootView, id);
      if (firstAdminTextDate == null) {
        break missingId;
      }

      id = R.id.firstAdminImageMargin;
      ImageView firstAdminImageMargin = ViewBindings.findChildViewById(rootView, id);
      if (firstAdminImageMargin == null) {
        break missingId;
      }

      id = R.id.firstUserMessageLayout;
      RelativeLayout firstUserMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstUserMessageLayout == null) {
        break missingId;
      }

      id = R.id.firstUserBubbleLayout;
      RelativeLayout firstUserBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstUserBubbleLayout == null) {
        break missingId;
      }

      id = R.id.firstUserTextMessage;
      TextView firstUserTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (firstUserTextMessage == null) {
        break missingId;
      }

      id = R.id.firstUserTextDate;
      TextView firstUserTextDate = ViewBindings.findChildViewById(rootView, id);
      if (firstUserTextDate == null) {
        break missingId;
      }

      id = R.id.firstUserImageMargin;
      ImageView firstUserImageMargin = ViewBindings.findChildViewById(rootView, id);
      if (firstUserImageMargin == null) {
        break missingId;
      }

      // Reaching this point means the whole first exchange was found, both admin and user; a
      // missing view in the second round still rejects the entire card.
      id = R.id.secondAdminMessageLayout;
      RelativeLayout secondAdminMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondAdminMessageLayout == null) {
        break missingId;
      }

      id = R.id.secondAdminBubbleLayout;
      RelativeLayout secondAdminBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondAdminBubbleLayout == null) {
        break missingId;
      }

      id = R.id.secondAdminTextMessage;
      TextView secondAdminTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (secondAdminTextMessage == null) {
        break missingId;
      }

      id = R.id.secondAdminTextDate;
      TextView secondAdminTextDate = ViewBindings.findChildViewById(rootView, id);
      if (secondAdminTextDate == null) {
        break missingId;
      }

      id = R.id.secondAdminImageMargin;
      ImageView secondAdminImageMargin = ViewBindings.findChildViewById(rootView, id);
      if (secondAdminImageMargin == null) {
        break missingId;
      }

      id = R.id.secondUserMessageLayout;
      RelativeLayout secondUserMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondUserMessageLayout == null) {
        break missingId;
      }

      id = R.id.secondUserBubbleLayout;
      RelativeLayout secondUserBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondUserBubbleLayout == null) {
        break missingId;
      }

      id = R.id.secondUserTextMessage;
      TextView secondUserTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (secondUserTextMessage == null) {
        break missingId;
      }

      id = R.id.secondUserTextDate;
      TextView secondUserTextDate = ViewBindings.findChildViewById(rootView, id);
      if (secondUserTextDate == null) {
        break missingId;
      }

      id = R.id.secondUserImageMargin;
      ImageView secondUserImageMargin = ViewBindings.findChildViewById(rootView, id);
      if (secondUserImageMargin == null) {
        break missingId;
      }

      id = R.id.btnYesNo;
      // Checked last, so this lookup runs only after the twenty-seven other child lookups succeed.
      Button btnYesNo = ViewBindings.findChildViewById(rootView, id);
      if (btnYesNo == null) {
        break missingId;
      }

      // Fields come straight from the locals; the root cast requires a FrameLayout.
      return new InboxCardTalkContentBinding((FrameLayout) rootView, layoutCardView, cardView, layoutCardContent, layoutAdminHeader, imageAvatar, textAvatar, textAdminTitle, firstAdminMessageLayout, firstAdminBubbleLayout, firstAdminTextMessage, firstAdminTextDate, firstAdminImageMargin, firstUserMessageLayout, firstUserBubbleLayout, firstUserTextMessage, firstUserTextDate, firstUserImageMargin, secondAdminMessageLayout, secondAdminBubbleLayout, secondAdminTextMessage, secondAdminTextDate, secondAdminImageMargin, secondUserMessageLayout, secondUserBubbleLayout, secondUserTextMessage, secondUserTextDate, secondUserImageMargin, btnYesNo);
    }
    // If secondUserTextDate is missing, the twenty-five earlier lookups pass, id is
    // R.id.secondUserTextDate, and secondUserImageMargin and btnYesNo are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name from getResourceName, not the numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

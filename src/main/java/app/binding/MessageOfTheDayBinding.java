/*
 * Binds the card-style message-of-the-day layout to typed references for its title, details, info
 * icon and parent layout. inflate builds the view tree unattached, optionally adds it to the
 * parent, then passes the root to bind. bind looks up each required child by id and fails with the
 * resource name of the first one it cannot find. The root must itself be a CardView, which fills
 * both rootView and motdCardView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class MessageOfTheDayBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView messageOfTheDayDetails;

  @NonNull
  public final ImageView messageOfTheDayInfoIcon;

  @NonNull
  public final TextView messageOfTheDayTitle;

  /**
   * Holds the same CardView object as rootView, because bind casts the root once for each of the
   * two fields.
   */
  @NonNull
  public final CardView motdCardView;

  @NonNull
  public final ConstraintLayout motdParentLayout;

  public MessageOfTheDayBinding(@NonNull CardView rootView, @NonNull TextView messageOfTheDayDetails,
      @NonNull ImageView messageOfTheDayInfoIcon, @NonNull TextView messageOfTheDayTitle,
      @NonNull CardView motdCardView, @NonNull ConstraintLayout motdParentLayout) {
    this.rootView = rootView;
    this.messageOfTheDayDetails = messageOfTheDayDetails;
    this.messageOfTheDayInfoIcon = messageOfTheDayInfoIcon;
    this.messageOfTheDayTitle = messageOfTheDayTitle;
    this.motdCardView = motdCardView;
    this.motdParentLayout = motdParentLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageOfTheDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view while still letting a given parent
    // supply layout params; attaching happens explicitly below, so attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_center_motd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageOfTheDayBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when a lookup yields null and the break leaves the
    // labeled block, id still names the view that was missing. Lookups run in field order, so only
    // the first missing view is reported.
    int id;
    missingId: {
      id = R.id.message_of_the_day_details;
      TextView messageOfTheDayDetails = ViewBindings.findChildViewById(rootView, id);
      if (messageOfTheDayDetails == null) {
        break missingId;
      }

      id = R.id.message_of_the_day_info_icon;
      ImageView messageOfTheDayInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageOfTheDayInfoIcon == null) {
        break missingId;
      }

      id = R.id.message_of_the_day_title;
      TextView messageOfTheDayTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageOfTheDayTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a CardView fails with
      // ClassCastException instead of the missing-view message.
      CardView motdCardView = (CardView) rootView;

      id = R.id.motd_parent_layout;
      ConstraintLayout motdParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (motdParentLayout == null) {
        break missingId;
      }

      return new MessageOfTheDayBinding((CardView) rootView, messageOfTheDayDetails,
          messageOfTheDayInfoIcon, messageOfTheDayTitle, motdCardView, motdParentLayout);
    }
    // Reached only through a break; getResourceName turns the id recorded at the failed lookup
    // back into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

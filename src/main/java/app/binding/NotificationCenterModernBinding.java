/*
 * Binds the card-based notification center layout, in which a ConstraintLayout root contains a
 * CardView and a RecyclerView. inflate creates the tree unattached, adds it to the parent only
 * when asked, and defers to bind. bind resolves the card and the recycler view by id in that order
 * and throws with the first missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class NotificationCenterModernBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView notificationCenterCardView;

  @NonNull
  public final RecyclerView notificationCenterRecyclerView;

  public NotificationCenterModernBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView notificationCenterCardView,
      @NonNull RecyclerView notificationCenterRecyclerView) {
    this.rootView = rootView;
    this.notificationCenterCardView = notificationCenterCardView;
    this.notificationCenterRecyclerView = notificationCenterRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationCenterModernBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_center_modern_ui_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCenterModernBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notification_center_card_view;
      // Here the card is found as a descendant of the root, so unlike the message-of-the-day card
      // layout the root itself is not the card.
      CardView notificationCenterCardView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterCardView == null) {
        break missingId;
      }

      id = R.id.notification_center_recycler_view;
      RecyclerView notificationCenterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterRecyclerView == null) {
        break missingId;
      }

      return new NotificationCenterModernBinding((ConstraintLayout) rootView,
          notificationCenterCardView, notificationCenterRecyclerView);
    }
    // A failed lookup leaves id holding the missing view's id, which is converted to its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

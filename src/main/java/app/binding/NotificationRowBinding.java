/*
 * Binds one notification row: a ConstraintLayout root with a badge image, a category title and a
 * description. inflate creates the row with the parent's layout params but unattached, adds it
 * only when attachToParent is true, then calls bind. bind resolves the three children by id in
 * field order and, on the first missing one, throws a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class NotificationRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView notificationBadge;

  @NonNull
  public final TextView notificationCategoryTitle;

  @NonNull
  public final TextView notificationDescription;

  public NotificationRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView notificationBadge, @NonNull TextView notificationCategoryTitle,
      @NonNull TextView notificationDescription) {
    this.rootView = rootView;
    this.notificationBadge = notificationBadge;
    this.notificationCategoryTitle = notificationCategoryTitle;
    this.notificationDescription = notificationDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the view is added to it directly.
    View root = inflater.inflate(R.layout.notification_center_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The badge is checked first, so if several children are missing the error names only the
      // badge.
      id = R.id.notification_badge;
      ImageView notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id.notification_category_title;
      TextView notificationCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationCategoryTitle == null) {
        break missingId;
      }

      id = R.id.notification_description;
      TextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescription == null) {
        break missingId;
      }

      // The constructor receives the root cast to ConstraintLayout, so a layout with another root
      // type fails here.
      return new NotificationRowBinding((ConstraintLayout) rootView, notificationBadge,
          notificationCategoryTitle, notificationDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

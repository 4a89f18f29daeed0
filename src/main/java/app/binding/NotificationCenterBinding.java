/*
 * Binds the notification center screen: a LinearLayout root holding a header drop shadow and a
 * StickyListHeadersListView for the notification list. inflate builds the layout unattached,
 * attaches it only on request, and passes the root to bind. bind finds both children by id and
 * throws with the resource name of whichever is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

public final class NotificationCenterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View headerDropShadow;

  @NonNull
  public final StickyListHeadersListView notificationList;

  public NotificationCenterBinding(@NonNull LinearLayout rootView, @NonNull View headerDropShadow,
      @NonNull StickyListHeadersListView notificationList) {
    this.rootView = rootView;
    this.headerDropShadow = headerDropShadow;
    this.notificationList = notificationList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_center_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_drop_shadow;
      View headerDropShadow = ViewBindings.findChildViewById(rootView, id);
      if (headerDropShadow == null) {
        break missingId;
      }

      // The resource id and the field name differ, so a search of the layout must use this id and
      // not the field name.
      id = R.id.listNotificationList;
      StickyListHeadersListView notificationList = ViewBindings.findChildViewById(rootView, id);
      if (notificationList == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's outermost element must be a LinearLayout.
      return new NotificationCenterBinding((LinearLayout) rootView, headerDropShadow,
          notificationList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

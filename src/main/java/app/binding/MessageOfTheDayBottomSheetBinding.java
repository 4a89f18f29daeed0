/*
 * Binds the message-of-the-day bottom sheet layout, whose ConstraintLayout root holds a header, a
 * message text and a divider. Both inflate forms end in bind, which resolves the three children by
 * id in order and throws with the first missing id's resource name. The single-argument inflate is
 * for callers with no parent to attach to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class MessageOfTheDayBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView motdBottomSheetHeader;

  @NonNull
  public final TextView motdBottomSheetMessage;

  public MessageOfTheDayBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerView, @NonNull TextView motdBottomSheetHeader,
      @NonNull TextView motdBottomSheetMessage) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.motdBottomSheetHeader = motdBottomSheetHeader;
    this.motdBottomSheetMessage = motdBottomSheetMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageOfTheDayBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root receives no layout params from a container, and the
    // false flag keeps addView from ever running on the null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageOfTheDayBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_center_message_of_the_day_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageOfTheDayBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider_view;
      // Typed as plain View, so any widget carrying this id satisfies the lookup.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.motd_bottom_sheet_header;
      TextView motdBottomSheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (motdBottomSheetHeader == null) {
        break missingId;
      }

      id = R.id.motd_bottom_sheet_message;
      TextView motdBottomSheetMessage = ViewBindings.findChildViewById(rootView, id);
      if (motdBottomSheetMessage == null) {
        break missingId;
      }

      // The cast means the layout's root must be a ConstraintLayout, or this line throws
      // ClassCastException even though every child was found.
      return new MessageOfTheDayBottomSheetBinding((ConstraintLayout) rootView, dividerView,
          motdBottomSheetHeader, motdBottomSheetMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds icon_title_icon_view: a ConstraintLayout root with a left image, a right image and a title
 * text. inflate passes the inflated root to bind, which looks up the three children in the order
 * icon, right icon, title, and throws naming the first one that is missing. The root itself serves
 * as both rootView and iconTitleIconLayout.
 */
package databinding;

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
import com.banking.R;

/**
 * Binds icon_title_icon_view: an account card's logo, title and favourite icon.
 */
public final class IconTitleIconBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView; bind never looks it up by id.
   */
  @NonNull
  public final ConstraintLayout iconTitleIconLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView rightIconView;

  @NonNull
  public final TextView titleView;

  /**
   * Private; the only path to an instance is bind, after all three lookups succeed.
   */
  private IconTitleIconBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout iconTitleIconLayout, @NonNull ImageView iconView, @NonNull ImageView rightIconView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.iconTitleIconLayout = iconTitleIconLayout;
    this.iconView = iconView;
    this.rightIconView = rightIconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTitleIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params to the inflater. Attaching is done by addView when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.icon_title_icon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTitleIconBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      // The lookup order decides which id is reported. With icon_view present but right_icon_view
      // and title_view missing, the message names right_icon_view.
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }
      id = R.id.right_icon_view;
      ImageView rightIconView = ViewBindings.findChildViewById(rootView, id);
      if (rightIconView == null) {
        break missingId;
      }
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The root is passed twice, once for each ConstraintLayout field. The cast fails with
      // ClassCastException for any other root type.
      return new IconTitleIconBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, iconView, rightIconView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for the icon_message_view layout. inflate creates the view tree, and bind looks up
 * each required child by ID and wraps them in final fields. It fails with the name of the first
 * child that cannot be found.
 */
package app.ui.binding;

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

import com.banking.core.R;
import com.google.android.material.card.MaterialCardView;

public final class IconMessageViewBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout iconMessageLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final View verticalDivider;

  public IconMessageViewBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout iconMessageLayout, @NonNull TextView message,
      @NonNull ImageView startIcon, @NonNull View verticalDivider) {
    this.rootView = rootView;
    this.iconMessageLayout = iconMessageLayout;
    this.message = message;
    this.startIcon = startIcon;
    this.verticalDivider = verticalDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IconMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand when attachToParent is true.
    // That case needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.icon_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconMessageViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so when a break leaves the block, id holds the
    // first missing view. The check order is iconMessageLayout, message, startIcon,
    // verticalDivider.
    missingId: {
      id = R.id.iconMessageLayout;
      ConstraintLayout iconMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconMessageLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.startIcon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.verticalDivider;
      View verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      // The cast requires the root view to be a MaterialCardView; any other root type throws
      // ClassCastException.
      return new IconMessageViewBinding((MaterialCardView) rootView, iconMessageLayout, message,
          startIcon, verticalDivider);
    }
    // Turns the missing ID into its resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

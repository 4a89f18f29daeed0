/*
 * Binds the renno_lor layout, a FrameLayout wrapping one RennoLorWidget. inflate and bind both end
 * in bind, which finds the widget below the root. Building the widget also inflates its own layout
 * into it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.crypto.history.RennoLorWidget;
import com.banking.nydig.R;

/**
 * Binds renno_lor: the trade tab's price widget.
 */
public final class RennoLorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RennoLorWidget rennoLorWidget;

  /**
   * Private constructor: a binding only exists after bind has found the widget.
   */
  private RennoLorBinding(@NonNull FrameLayout rootView, @NonNull RennoLorWidget rennoLorWidget) {
    this.rootView = rootView;
    this.rennoLorWidget = rennoLorWidget;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RennoLorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RennoLorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterward keeps the parent's layout params. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.renno_lor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RennoLorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.rennoLorWidget;
      RennoLorWidget rennoLorWidget = ViewBindings.findChildViewById(rootView, id);
      if (rennoLorWidget == null) {
        break missingId;
      }

      return new RennoLorBinding((FrameLayout) rootView, rennoLorWidget);
    }
    // Reached only by the break above. getResourceName turns the id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

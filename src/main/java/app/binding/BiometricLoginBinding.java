/*
 * Wraps the fragment_biometric_login layout, whose root is a LinearLayout, and holds typed
 * references to the root and its icon and text children. inflate builds the view tree and passes
 * it to bind. bind looks up each required child by id and throws if one is absent, so a returned
 * instance has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class BiometricLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView biometricLoginPageIcon;

  @NonNull
  public final TextView biometricLoginPageText;

  public BiometricLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView biometricLoginPageIcon,
      @NonNull TextView biometricLoginPageText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.biometricLoginPageIcon = biometricLoginPageIcon;
    this.biometricLoginPageText = biometricLoginPageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, while
    // parent still supplies the layout params. Attaching is then done by hand. A caller passing
    // true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.fragment_biometric_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.biometricLoginPageIcon;
      ImageView biometricLoginPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (biometricLoginPageIcon == null) {
        break missingId;
      }

      id = R.id.biometricLoginPageText;
      TextView biometricLoginPageText = ViewBindings.findChildViewById(rootView, id);
      if (biometricLoginPageText == null) {
        break missingId;
      }

      return new BiometricLoginBinding(contentLayout, contentLayout,
          biometricLoginPageIcon, biometricLoginPageText);
    }
    // getResourceName turns the int id into its package:type/entry form, for example ending in
    // id/biometricLoginPageText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds mfa_options_controller: a FrameLayout with a single ComposeView whose id is compose_view.
 * inflate, which exists only without a parent, passes the detached root to bind. bind either
 * throws naming the missing id or returns a binding that holds both views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

/**
 * Binds mfa_options_controller, the frame that holds the Compose content of the MFA options, edit, help and verify screens.
 */
public final class MfaOptionsControllerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  /**
   * Public, so an instance can be made without bind's lookup; the views are stored as given.
   */
  public MfaOptionsControllerBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfaOptionsControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root's layout params are not resolved
    // against any parent.
    return bind(inflater.inflate(R.layout.mfa_options_controller, null, false));
  }

  @NonNull
  public static MfaOptionsControllerBinding bind(@NonNull View rootView) {
    // The same id name as in the add/edit layout, looked up within this layout's root.
    int id = R.id.compose_view;
    ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
    if (composeView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast to FrameLayout throws ClassCastException for any other root type.
    return new MfaOptionsControllerBinding((FrameLayout) rootView, composeView);
  }
}

/*
 * Binds login_controller_layout: a FrameLayout whose one looked-up child is a ComposeView. Either
 * inflate overload reaches bind. bind throws an exception naming the id when the ComposeView is
 * not found, and otherwise wraps the root and the child. The public constructor also lets code
 * build an instance without going through bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

/**
 * Binds login_controller_layout: the modern login screen's Compose host.
 */
public final class LoginControllerLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ComposeView loginFragmentComposeView;

  /**
   * Public; it stores the given views without checking that one contains the other.
   */
  public LoginControllerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView loginFragmentComposeView) {
    this.rootView = rootView;
    this.loginFragmentComposeView = loginFragmentComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginControllerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginControllerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. A true attachToParent adds the root through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.login_controller_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginControllerLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.login_fragment_compose_view;
    ComposeView loginFragmentComposeView = ViewBindings.findChildViewById(rootView, id);
    // A missing compose view is reported by resource name rather than by the raw integer id.
    if (loginFragmentComposeView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Reached only after the lookup succeeds. The cast requires a FrameLayout root.
    return new LoginControllerLayoutBinding((FrameLayout) rootView, loginFragmentComposeView);
  }
}

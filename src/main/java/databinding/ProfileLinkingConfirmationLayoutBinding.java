/*
 * Typed access to profile_linking_confirmation_layout: a FrameLayout root and the ComposeView
 * inside it that hosts the confirmation's composable content. inflate builds the tree and defers
 * to bind, which requires the ComposeView to be present.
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

import com.banking.R;

/**
 * Binds profile_linking_confirmation_layout: a frame holding the confirmation's ComposeView.
 */
public final class ProfileLinkingConfirmationLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ComposeView personalProfileLinkConfirmationComposeView;

  /**
   * Takes the views as given with no lookup; bind is the path that checks the child exists.
   */
  public ProfileLinkingConfirmationLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView personalProfileLinkConfirmationComposeView) {
    this.rootView = rootView;
    this.personalProfileLinkConfirmationComposeView = personalProfileLinkConfirmationComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLinkingConfirmationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation takes the parent's layout params without adding the view; addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.profile_linking_confirmation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLinkingConfirmationLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.personalProfileLinkConfirmationComposeView;
    // Searched below rootView by id. With no match the binding cannot be built, so the id's
    // resource name goes into the exception.
    ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
    if (composeView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout root to be a FrameLayout.
    return new ProfileLinkingConfirmationLayoutBinding((FrameLayout) rootView, composeView);
  }
}

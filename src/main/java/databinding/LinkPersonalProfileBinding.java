/*
 * Binds link_personal_profile: a FrameLayout holding one ComposeView that is found by id. inflate
 * passes the root to bind. bind throws an exception naming the id if the ComposeView is absent,
 * and otherwise wraps both views. The constructor is public, so an instance can also be built from
 * views supplied directly, skipping that lookup.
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
 * Binds link_personal_profile: the profile-linking screen's Compose host.
 */
public final class LinkPersonalProfileBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * The single child that bind requires; if it is absent, bind throws.
   */
  @NonNull
  public final ComposeView linkPersonalProfileComposeView;

  public LinkPersonalProfileBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView linkPersonalProfileComposeView) {
    this.rootView = rootView;
    this.linkPersonalProfileComposeView = linkPersonalProfileComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkPersonalProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkPersonalProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. Attaching, when asked, happens through addView and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.link_personal_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkPersonalProfileBinding bind(@NonNull View rootView) {
    int id = R.id.link_personal_profile_compose_view;
    ComposeView linkPersonalProfileComposeView = ViewBindings.findChildViewById(rootView, id);
    // With a single lookup, no labelled block is needed; the message carries the resource name of
    // the id.
    if (linkPersonalProfileComposeView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new LinkPersonalProfileBinding((FrameLayout) rootView, linkPersonalProfileComposeView);
  }
}

/*
 * Wraps an existing view tree rooted at an AppBarLayout and exposes its toolbar, title text and
 * two icons. Only bind is offered, so the tree must be inflated elsewhere and passed in. bind
 * resolves the four children by id in a fixed order and throws, naming the first one absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SsoToolbarBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView logoutIcon;

  /**
   * androidx.appcompat Toolbar: the view with id sso_toolbar must be this class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar ssoToolbar;

  @NonNull
  public final TextView toolbarTitle;

  public SsoToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull ImageView closeIcon, @NonNull ImageView logoutIcon, @NonNull Toolbar ssoToolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.logoutIcon = logoutIcon;
    this.ssoToolbar = ssoToolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast to AppBarLayout only after all four lookups succeed. A wrong root type
   * therefore surfaces as ClassCastException at the end, not as the missing-view error. If both
   * logout_icon and toolbar_title are absent, id holds logout_icon at the break, so only that one
   * is named.
   */
  @NonNull
  public static SsoToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.logout_icon;
      ImageView logoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoutIcon == null) {
        break missingId;
      }

      id = R.id.sso_toolbar;
      Toolbar ssoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ssoToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new SsoToolbarBinding((AppBarLayout) rootView, closeIcon, logoutIcon,
          ssoToolbar, toolbarTitle);
    }
    // The failing id is converted to its package:type/entry resource name, for example ending in
    // id/close_icon, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of the homepage toolbar as final fields, each set once by the constructor. The
 * notification badge is itself a nested holder that keeps the counter and the message icon.
 */
package toolbarbindings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binds homepage_toolbar: the toolbar, its logout, messages and settings icons, logo and title.
 */
public final class ToolbarViews {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView logoutIcon;

  /**
   * This is a holder rather than a view; the unread count is reached through
   * notificationBadge.counter.redDot.
   */
  @NonNull
  public final NotificationBadge notificationBadge;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final ConstraintLayout toolbarConstraintLayout;

  @NonNull
  public final ImageView toolbarLogoImage;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * No argument is checked for null here; the annotations only mark what callers must pass.
   */
  public ToolbarViews(@NonNull Toolbar toolbar, @NonNull ImageView logoutIcon,
      @NonNull NotificationBadge notificationBadge, @NonNull ImageView settingsIcon,
      @NonNull ConstraintLayout toolbarConstraintLayout, @NonNull ImageView toolbarLogoImage,
      @NonNull TextView toolbarTitle) {
    this.toolbar = toolbar;
    this.logoutIcon = logoutIcon;
    this.notificationBadge = notificationBadge;
    this.settingsIcon = settingsIcon;
    this.toolbarConstraintLayout = toolbarConstraintLayout;
    this.toolbarLogoImage = toolbarLogoImage;
    this.toolbarTitle = toolbarTitle;
  }
}

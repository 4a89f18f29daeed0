package toolbarbindings;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Binds the home toolbar's notification badge: its layout, the counter and the message icon.
 */
public final class NotificationBadge {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final BadgeCounter counter;

  @NonNull
  public final ImageView messageIcon;

  public NotificationBadge(@NonNull RelativeLayout root, @NonNull BadgeCounter counter,
      @NonNull ImageView messageIcon) {
    this.root = root;
    this.counter = counter;
    this.messageIcon = messageIcon;
  }
}

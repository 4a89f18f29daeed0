package toolbarbindings;

import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Binds the home toolbar's message counter: the red dot that shows the unread count.
 */
public final class BadgeCounter {
  @NonNull
  public final TextView redDot;

  public BadgeCounter(@NonNull TextView redDot) {
    this.redDot = redDot;
  }
}

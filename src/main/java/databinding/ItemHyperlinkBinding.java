/*
 * Binds item_hyperlink, a layout whose root is itself a TextView, so there are no children to look
 * up. inflate passes the root to bind, which only checks it for null and casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.banking.nydig.R;

/**
 * Binds item_hyperlink: one disclaimer row whose links can be tapped.
 */
public final class ItemHyperlinkBinding implements ViewBinding {
  /**
   * The TextView is both the root and the only bound view.
   */
  @NonNull
  private final TextView rootView;

  private ItemHyperlinkBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHyperlinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHyperlinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hyperlink, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHyperlinkBinding bind(@NonNull View rootView) {
    // An explicit runtime check, because the @NonNull annotation does not stop a null argument;
    // the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view is not a TextView.
    return new ItemHyperlinkBinding((TextView) rootView);
  }
}

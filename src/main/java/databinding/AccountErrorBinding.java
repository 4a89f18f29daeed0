/*
 * View binding for the account error layout, whose root is an IconMessageView used as-is. rootView
 * and accountErrorLayout are the same object, and there are no child lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.banking.R;
import com.banking.core.ui.widgets.IconMessageView;

public final class AccountErrorBinding implements ViewBinding {
  @NonNull
  public final IconMessageView rootView;

  @NonNull
  public final IconMessageView accountErrorLayout;

  public AccountErrorBinding(@NonNull IconMessageView rootView, @NonNull IconMessageView accountErrorLayout) {
    this.rootView = rootView;
    this.accountErrorLayout = accountErrorLayout;
  }

  @Override
  @NonNull
  public IconMessageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent's layout params apply while the add stays manual; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.account_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountErrorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is any other view type.
    IconMessageView accountErrorLayout = (IconMessageView) rootView;

    return new AccountErrorBinding((IconMessageView) rootView, accountErrorLayout);
  }
}

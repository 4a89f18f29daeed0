/*
 * View binding for the account attributes row layout, whose root is itself a
 * HorizontalKeyValueTextView, so there are no child lookups. inflate builds the view and hands it
 * to bind, which casts the root, so rootView and accountAttributesRowLayout end up as the same
 * object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.banking.R;
import com.banking.accounts.ui.HorizontalKeyValueTextView;

public final class AccountAttributesBinding implements ViewBinding {
  @NonNull
  public final HorizontalKeyValueTextView rootView;

  @NonNull
  public final HorizontalKeyValueTextView accountAttributesRowLayout;

  public AccountAttributesBinding(@NonNull HorizontalKeyValueTextView rootView,
      @NonNull HorizontalKeyValueTextView accountAttributesRowLayout) {
    this.rootView = rootView;
    this.accountAttributesRowLayout = accountAttributesRowLayout;
  }

  @Override
  @NonNull
  public HorizontalKeyValueTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountAttributesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent's layout params apply, then adds the view by
    // hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.account_attributes_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountAttributesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is any other view type.
    HorizontalKeyValueTextView accountAttributesRowLayout = (HorizontalKeyValueTextView) rootView;

    return new AccountAttributesBinding((HorizontalKeyValueTextView) rootView, accountAttributesRowLayout);
  }
}

/*
 * View binding for the account card layout. Its root is an AccountCard used directly with no child
 * lookups, so rootView and accountCardLayout hold the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.banking.R;
import com.banking.accounts.ui.AccountCard;

public final class AccountCardBinding implements ViewBinding {
  @NonNull
  public final AccountCard rootView;

  @NonNull
  public final AccountCard accountCardLayout;

  public AccountCardBinding(@NonNull AccountCard rootView, @NonNull AccountCard accountCardLayout) {
    this.rootView = rootView;
    this.accountCardLayout = accountCardLayout;
  }

  @Override
  @NonNull
  public AccountCard getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent's layout params apply while the add stays manual; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.account_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountCardBinding bind(@NonNull View rootView) {
    // The explicit check is needed because @NonNull does not stop a null arriving at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AccountCard accountCardLayout = (AccountCard) rootView;

    return new AccountCardBinding((AccountCard) rootView, accountCardLayout);
  }
}

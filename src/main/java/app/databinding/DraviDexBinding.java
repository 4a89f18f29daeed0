/*
 * Binds the crypto balance layout, a FrameLayout holding a CryptoBalanceView. inflate creates the
 * view tree and passes its root to bind. bind looks up the balance view below the root and either
 * returns the binding or throws a NullPointerException naming the absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;
import com.banking.nydig.flow.balance.view.CryptoBalanceView;

/**
 * Binds dravi_dex_balance: the crypto balance fragment's widget.
 */
public final class DraviDexBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CryptoBalanceView accountsWidget;

  /**
   * Private, so bind is the only way to build one, and the child is always checked first.
   */
  private DraviDexBinding(@NonNull FrameLayout rootView, @NonNull CryptoBalanceView accountsWidget) {
    this.rootView = rootView;
    this.accountsWidget = accountsWidget;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraviDexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DraviDexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. A true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.dravi_dex_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DraviDexBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.accountsWidget;
      CryptoBalanceView accountsWidget = ViewBindings.findChildViewById(rootView, id);
      if (accountsWidget == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a FrameLayout.
      return new DraviDexBinding((FrameLayout) rootView, accountsWidget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

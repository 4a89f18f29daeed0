/*
 * Wraps the crypto_balance layout. inflate builds it, and bind finds heading, cryptoAmount,
 * fiatBalance and actionButton in that order, returning a binding whose fields are all non-null or
 * throwing with the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;

/**
 * Binds crypto_balance: the crypto balance widget's heading, amounts and info button.
 */
public final class CryptoBalanceBinding implements ViewBinding {
  /**
   * Private, unlike the child fields; callers get it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final TextView cryptoAmount;

  @NonNull
  public final TextView fiatBalance;

  @NonNull
  public final ImageView actionButton;

  /**
   * Reached only from bind, after every lookup has succeeded.
   */
  private CryptoBalanceBinding(@NonNull LinearLayout rootView, @NonNull TextView heading, @NonNull TextView cryptoAmount, @NonNull TextView fiatBalance, @NonNull ImageView actionButton) {
    this.rootView = rootView;
    this.heading = heading;
    this.cryptoAmount = cryptoAmount;
    this.fiatBalance = fiatBalance;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CryptoBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the root's layout_ attributes then
    // get no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CryptoBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, since attaching would return parent rather than this root; a
    // true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.crypto_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CryptoBalanceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.cryptoAmount;
      TextView cryptoAmount = ViewBindings.findChildViewById(rootView, id);
      if (cryptoAmount == null) {
        break missingId;
      }

      id = R.id.fiatBalance;
      TextView fiatBalance = ViewBindings.findChildViewById(rootView, id);
      if (fiatBalance == null) {
        break missingId;
      }

      id = R.id.actionButton;
      // actionButton is typed ImageView; a view of another type under this id throws
      // ClassCastException at this assignment.
      ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new CryptoBalanceBinding((LinearLayout) rootView, heading, cryptoAmount, fiatBalance, actionButton);
    }
    // For example, with heading present but cryptoAmount absent, id is R.id.cryptoAmount here and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

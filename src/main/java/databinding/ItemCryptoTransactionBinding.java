/*
 * Binds item_crypto_transaction: a LinearLayout row with five text views for summary, status,
 * date, amount and quantity. Both inflate overloads end in bind, which looks up the five views by
 * id in that order. It constructs the binding only when each one is found; otherwise it throws a
 * NullPointerException naming the first missing id. Every public field is therefore non-null in
 * any instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;

/**
 * Binds item_crypto_transaction: one row of the trade history.
 */
public final class ItemCryptoTransactionBinding implements ViewBinding {
  /**
   * Private; callers read it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView transactionSummary;

  @NonNull
  public final TextView transactionStatus;

  @NonNull
  public final TextView transactionDate;

  @NonNull
  public final TextView transactionAmount;

  @NonNull
  public final TextView transactionQuantity;

  /**
   * Private, so the rule in bind that every view must be found cannot be bypassed.
   */
  private ItemCryptoTransactionBinding(@NonNull LinearLayout rootView, @NonNull TextView transactionSummary, @NonNull TextView transactionStatus, @NonNull TextView transactionDate, @NonNull TextView transactionAmount, @NonNull TextView transactionQuantity) {
    this.rootView = rootView;
    this.transactionSummary = transactionSummary;
    this.transactionStatus = transactionStatus;
    this.transactionDate = transactionDate;
    this.transactionAmount = transactionAmount;
    this.transactionQuantity = transactionQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Short form that passes a null parent and false, leaving the row detached.
   */
  @NonNull
  public static ItemCryptoTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCryptoTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent is used only to create layout params for the row.
    // If attachToParent is true, the row is added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_crypto_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCryptoTransactionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Summary is looked up first, so a row layout missing both summary and status reports
      // transactionSummary.
      id = R.id.transactionSummary;
      TextView transactionSummary = ViewBindings.findChildViewById(rootView, id);
      if (transactionSummary == null) {
        break missingId;
      }

      id = R.id.transactionStatus;
      TextView transactionStatus = ViewBindings.findChildViewById(rootView, id);
      if (transactionStatus == null) {
        break missingId;
      }

      id = R.id.transactionDate;
      TextView transactionDate = ViewBindings.findChildViewById(rootView, id);
      if (transactionDate == null) {
        break missingId;
      }

      id = R.id.transactionAmount;
      TextView transactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmount == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all five views were found.
      id = R.id.transactionQuantity;
      TextView transactionQuantity = ViewBindings.findChildViewById(rootView, id);
      if (transactionQuantity == null) {
        break missingId;
      }

      // The cast assumes the row root is a LinearLayout and throws ClassCastException otherwise.
      return new ItemCryptoTransactionBinding((LinearLayout) rootView, transactionSummary, transactionStatus, transactionDate, transactionAmount, transactionQuantity);
    }
    // Reached only through a break; getResourceName gives the package:type/name string used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

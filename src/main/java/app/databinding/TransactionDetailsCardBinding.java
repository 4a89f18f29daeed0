/*
 * Holds the text views of the transaction_details_card layout, whose root is a LinearLayout.
 * inflate builds the layout from its resource, adds it to a parent when asked, and hands the root
 * to bind. bind looks up each of the fourteen required children by id in a fixed order; it either
 * builds the binding with all of them or throws naming the first one absent. The fields are set
 * once, in the private constructor, and callers only read them afterwards.
 */
package app.databinding;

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
 * Binds transaction_details_card: the receipt's rows.
 */
public final class TransactionDetailsCardBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the view it is given to LinearLayout, so a
   * root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSideLabel;

  @NonNull
  public final TextView tvSideAmount;

  @NonNull
  public final TextView voidBadge;

  @NonNull
  public final TextView tvBitcoinAmountLabel;

  @NonNull
  public final TextView tvBitcoinAmount;

  @NonNull
  public final TextView tvSymbol;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvProceedsLabel;

  @NonNull
  public final TextView tvTotalLabel;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTransactionId;

  @NonNull
  public final TextView tvRecipient;

  /**
   * Only bind calls this, and only after every lookup found its view, so none of the fields is
   * ever null.
   */
  private TransactionDetailsCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSideLabel, @NonNull TextView tvSideAmount, @NonNull TextView voidBadge, @NonNull TextView tvBitcoinAmountLabel, @NonNull TextView tvBitcoinAmount, @NonNull TextView tvSymbol, @NonNull TextView tvRate, @NonNull TextView tvFee, @NonNull TextView tvProceedsLabel, @NonNull TextView tvTotalLabel, @NonNull TextView tvTotal, @NonNull TextView tvDate, @NonNull TextView tvTransactionId, @NonNull TextView tvRecipient) {
    this.rootView = rootView;
    this.tvSideLabel = tvSideLabel;
    this.tvSideAmount = tvSideAmount;
    this.voidBadge = voidBadge;
    this.tvBitcoinAmountLabel = tvBitcoinAmountLabel;
    this.tvBitcoinAmount = tvBitcoinAmount;
    this.tvSymbol = tvSymbol;
    this.tvRate = tvRate;
    this.tvFee = tvFee;
    this.tvProceedsLabel = tvProceedsLabel;
    this.tvTotalLabel = tvTotalLabel;
    this.tvTotal = tvTotal;
    this.tvDate = tvDate;
    this.tvTransactionId = tvTransactionId;
    this.tvRecipient = tvRecipient;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionDetailsCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionDetailsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the inflated root itself rather than the parent,
    // which bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.transaction_details_card, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches rootView's descendants for each id; the lookups run in
   * the order the fields are declared.
   */
  @NonNull
  public static TransactionDetailsCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // Each lookup stores its id before searching, so on a break id holds the missing one; for
    // example, if tvRate is absent, id is R.id.tvRate and the lookups after it are skipped.
    missingId: {
      id = R.id.tvSideLabel;
      TextView tvSideLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSideLabel == null) {
        break missingId;
      }

      id = R.id.tvSideAmount;
      TextView tvSideAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSideAmount == null) {
        break missingId;
      }

      id = R.id.voidBadge;
      TextView voidBadge = ViewBindings.findChildViewById(rootView, id);
      if (voidBadge == null) {
        break missingId;
      }

      id = R.id.tvBitcoinAmountLabel;
      TextView tvBitcoinAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBitcoinAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvBitcoinAmount;
      TextView tvBitcoinAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvBitcoinAmount == null) {
        break missingId;
      }

      id = R.id.tvSymbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      id = R.id.tvRate;
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tvFee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tvProceedsLabel;
      TextView tvProceedsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvProceedsLabel == null) {
        break missingId;
      }

      id = R.id.tvTotalLabel;
      TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTransactionId;
      TextView tvTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionId == null) {
        break missingId;
      }

      id = R.id.tvRecipient;
      TextView tvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipient == null) {
        break missingId;
      }

      // Reached only when all fourteen children were found.
      return new TransactionDetailsCardBinding((LinearLayout) rootView, tvSideLabel, tvSideAmount, voidBadge, tvBitcoinAmountLabel, tvBitcoinAmount, tvSymbol, tvRate, tvFee, tvProceedsLabel, tvTotalLabel, tvTotal, tvDate, tvTransactionId, tvRecipient);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time instead of leaving a null field for later code to
    // trip over.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

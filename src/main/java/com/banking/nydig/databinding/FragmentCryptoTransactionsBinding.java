/*
 * Finds and holds the child views of fragment_crypto_transactions: the trade list, the empty-state
 * container and its text, and two disclaimer texts. inflate creates the layout and passes it to
 * bind, which looks up each required child by id and builds the binding only when every one is
 * present; otherwise it throws, naming the first missing id. Callers use getRoot as the view and
 * the public fields to fill the list or show the empty state.
 */
package com.banking.nydig.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;

/**
 * Binds fragment_crypto_transactions: the trade history list, its empty state and the disclaimers.
 */
public final class FragmentCryptoTransactionsBinding implements ViewBinding {
  /**
   * The inflated layout's root, which bind requires to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView transactionList;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final TextView emptyStateTextview;

  @NonNull
  public final TextView balanceDisclaimerTextview;

  @NonNull
  public final TextView fiatDisclaimerTextview;

  private FragmentCryptoTransactionsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView transactionList, @NonNull LinearLayout emptyStateContainer, @NonNull TextView emptyStateTextview, @NonNull TextView balanceDisclaimerTextview, @NonNull TextView fiatDisclaimerTextview) {
    this.rootView = rootView;
    this.transactionList = transactionList;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyStateTextview = emptyStateTextview;
    this.balanceDisclaimerTextview = balanceDisclaimerTextview;
    this.fiatDisclaimerTextview = fiatDisclaimerTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCryptoTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCryptoTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so attaching happens only through addView below; with
    // attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_crypto_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCryptoTransactionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.transactionList;
      RecyclerView transactionList = ViewBindings.findChildViewById(rootView, id);
      if (transactionList == null) {
        break missingId;
      }

      id = R.id.emptyStateContainer;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.emptyStateTextview;
      TextView emptyStateTextview = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateTextview == null) {
        break missingId;
      }

      id = R.id.balanceDisclaimerTextview;
      TextView balanceDisclaimerTextview = ViewBindings.findChildViewById(rootView, id);
      if (balanceDisclaimerTextview == null) {
        break missingId;
      }

      id = R.id.fiatDisclaimerTextview;
      TextView fiatDisclaimerTextview = ViewBindings.findChildViewById(rootView, id);
      if (fiatDisclaimerTextview == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentCryptoTransactionsBinding((LinearLayout) rootView, transactionList, emptyStateContainer, emptyStateTextview, balanceDisclaimerTextview, fiatDisclaimerTextview);
    }
    // id still holds the id that failed, e.g. R.id.emptyStateTextview when only that view is
    // absent, and getResourceName turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

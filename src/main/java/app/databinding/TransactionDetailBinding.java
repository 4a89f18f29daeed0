/*
 * Holds typed references to the receipt screen's views. These are the toolbar and details card as
 * nested bindings, a progress bar, the content and header containers, the header text, an alert
 * view, the disclosure, and two buttons. inflate builds the layout and passes its root to bind.
 * bind looks up each child below the root in declaration order, binds the two included layouts
 * through their own bind, and throws a NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.core.ui.widgets.Button;
import com.banking.core.ui.widgets.IconMessageView;
import com.banking.nydig.R;
import databinding.ToolbarBinding;

/**
 * Binds transaction_detail: the receipt screen's header, rows, alert and buttons.
 */
public final class TransactionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout confirmationHeader;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final IconMessageView alertMessageView;

  /**
   * TransactionDetailsCardBinding lives in this same package, so it needs no import, unlike
   * ToolbarBinding.
   */
  @NonNull
  public final TransactionDetailsCardBinding detailsCard;

  @NonNull
  public final TextView tvDisclosure;

  @NonNull
  public final Button btnTradeMore;

  @NonNull
  public final Button btnGoToAccounts;

  /**
   * Private: each instance is built by bind after all lookups succeed.
   */
  private TransactionDetailBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbarLayout, @NonNull ProgressBar progressBar, @NonNull LinearLayout contentContainer, @NonNull LinearLayout confirmationHeader, @NonNull TextView tvHeader, @NonNull IconMessageView alertMessageView, @NonNull TransactionDetailsCardBinding detailsCard, @NonNull TextView tvDisclosure, @NonNull Button btnTradeMore, @NonNull Button btnGoToAccounts) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.progressBar = progressBar;
    this.contentContainer = contentContainer;
    this.confirmationHeader = confirmationHeader;
    this.tvHeader = tvHeader;
    this.alertMessageView = alertMessageView;
    this.detailsCard = detailsCard;
    this.tvDisclosure = tvDisclosure;
    this.btnTradeMore = btnTradeMore;
    this.btnGoToAccounts = btnGoToAccounts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true the root is added below,
    // so the parent must not be null.
    View root = inflater.inflate(R.layout.transaction_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      // The toolbar include is found as a View and handed to ToolbarBinding.bind, whose own checks
      // run before any later view here is looked up.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.confirmationHeader;
      LinearLayout confirmationHeader = ViewBindings.findChildViewById(rootView, id);
      if (confirmationHeader == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.alertMessageView;
      IconMessageView alertMessageView = ViewBindings.findChildViewById(rootView, id);
      if (alertMessageView == null) {
        break missingId;
      }

      id = R.id.detailsCard;
      // The details card is handled like the toolbar: it is found as a View, then bound through
      // TransactionDetailsCardBinding.bind. Any failure there surfaces before tvDisclosure and the
      // buttons are checked.
      View detailsCard = ViewBindings.findChildViewById(rootView, id);
      if (detailsCard == null) {
        break missingId;
      }
      TransactionDetailsCardBinding binding_detailsCard = TransactionDetailsCardBinding.bind(detailsCard);

      id = R.id.tvDisclosure;
      TextView tvDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclosure == null) {
        break missingId;
      }

      id = R.id.btnTradeMore;
      Button btnTradeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnTradeMore == null) {
        break missingId;
      }

      // Last lookup: if btnTradeMore and this button were both absent, the message would name
      // btnTradeMore, the earlier one.
      id = R.id.btnGoToAccounts;
      Button btnGoToAccounts = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToAccounts == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException when the root is another type.
      return new TransactionDetailBinding((LinearLayout) rootView, binding_toolbarLayout, progressBar, contentContainer, confirmationHeader, tvHeader, alertMessageView, binding_detailsCard, tvDisclosure, btnTradeMore, btnGoToAccounts);
    }
    // Reached only through a break, with id left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

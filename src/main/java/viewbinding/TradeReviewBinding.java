/*
 * Wraps the views of the trade_review layout so a screen can reach each one as a typed field
 * instead of looking it up by id. Both inflate overloads create the view tree and pass it to bind,
 * which is also the entry point when the tree already exists. bind looks up every required child
 * in a fixed order. It either builds the binding with all seventeen child fields or throws, naming
 * the first id it could not find, so a constructed binding never holds a missing view.
 */
package viewbinding;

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
import com.banking.nydig.R;
import databinding.ToolbarBinding;

/**
 * Binds trade_review: the quote under review, its timer and the confirm and refresh buttons.
 */
public final class TradeReviewBinding implements ViewBinding {
  /**
   * The inflated tree's top view. bind casts whatever view it is given to LinearLayout, so the
   * layout's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included toolbar rather than a plain view. It is built by
   * ToolbarBinding.bind on the view found under this id, and its own children are reached through
   * its fields.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final TextView quoteTimerText;

  @NonNull
  public final ProgressBar quoteProgressBar;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final TextView quantityValue;

  @NonNull
  public final TextView checkingAccountValue;

  @NonNull
  public final TextView priceHeading;

  @NonNull
  public final TextView priceValue;

  @NonNull
  public final TextView totalBeforeFeeValue;

  @NonNull
  public final TextView feeValue;

  @NonNull
  public final TextView totalLabel;

  @NonNull
  public final TextView totalAfterFeeValue;

  @NonNull
  public final TextView amountExceedsBalanceError;

  @NonNull
  public final LinearLayout warningView;

  @NonNull
  public final TextView disclosure;

  /**
   * Typed as the app's own Button widget, not android.widget.Button, so the views under
   * confirmButton and refreshButton must be that class or bind fails with a ClassCastException.
   */
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button refreshButton;

  /**
   * Private so that every instance comes out of bind, which has already checked each argument for
   * null.
   */
  private TradeReviewBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbarLayout, @NonNull TextView quoteTimerText, @NonNull ProgressBar quoteProgressBar, @NonNull TextView amountLabel, @NonNull TextView quantityValue, @NonNull TextView checkingAccountValue, @NonNull TextView priceHeading, @NonNull TextView priceValue, @NonNull TextView totalBeforeFeeValue, @NonNull TextView feeValue, @NonNull TextView totalLabel, @NonNull TextView totalAfterFeeValue, @NonNull TextView amountExceedsBalanceError, @NonNull LinearLayout warningView, @NonNull TextView disclosure, @NonNull Button confirmButton, @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.quoteTimerText = quoteTimerText;
    this.quoteProgressBar = quoteProgressBar;
    this.amountLabel = amountLabel;
    this.quantityValue = quantityValue;
    this.checkingAccountValue = checkingAccountValue;
    this.priceHeading = priceHeading;
    this.priceValue = priceValue;
    this.totalBeforeFeeValue = totalBeforeFeeValue;
    this.feeValue = feeValue;
    this.totalLabel = totalLabel;
    this.totalAfterFeeValue = totalAfterFeeValue;
    this.amountExceedsBalanceError = amountExceedsBalanceError;
    this.warningView = warningView;
    this.disclosure = disclosure;
    this.confirmButton = confirmButton;
    this.refreshButton = refreshButton;
  }

  /**
   * Returns the LinearLayout itself, narrowing ViewBinding's View return type so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent drops the layout parameters declared on the XML root, so this suits a
   * root that is set as content or attached elsewhere.
   */
  @NonNull
  public static TradeReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TradeReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches separately. Passing parent still lets
    // the root's layout parameters be generated from it, and the returned view stays the layout
    // root that bind expects rather than the parent.
    View root = inflater.inflate(R.layout.trade_review, parent, false);
    // When attachToParent is true, parent must not be null or addView throws a
    // NullPointerException. The @Nullable only holds together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TradeReviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      // findChildViewById searches the descendants of rootView, not rootView itself. It returns
      // whatever type the variable asks for, so a view of another class under the id throws
      // ClassCastException here instead of breaking out.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar's own children are checked inside ToolbarBinding.bind, which may throw for
      // them before this method looks at the rest.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.quoteTimerText;
      TextView quoteTimerText = ViewBindings.findChildViewById(rootView, id);
      if (quoteTimerText == null) {
        break missingId;
      }

      id = R.id.quoteProgressBar;
      ProgressBar quoteProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (quoteProgressBar == null) {
        break missingId;
      }

      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.quantityValue;
      TextView quantityValue = ViewBindings.findChildViewById(rootView, id);
      if (quantityValue == null) {
        break missingId;
      }

      id = R.id.checkingAccountValue;
      TextView checkingAccountValue = ViewBindings.findChildViewById(rootView, id);
      if (checkingAccountValue == null) {
        break missingId;
      }

      id = R.id.priceHeading;
      TextView priceHeading = ViewBindings.findChildViewById(rootView, id);
      if (priceHeading == null) {
        break missingId;
      }

      id = R.id.priceValue;
      TextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.totalBeforeFeeValue;
      TextView totalBeforeFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (totalBeforeFeeValue == null) {
        break missingId;
      }

      id = R.id.feeValue;
      TextView feeValue = ViewBindings.findChildViewById(rootView, id);
      if (feeValue == null) {
        break missingId;
      }

      id = R.id.totalLabel;
      TextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = R.id.totalAfterFeeValue;
      TextView totalAfterFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (totalAfterFeeValue == null) {
        break missingId;
      }

      id = R.id.amountExceedsBalanceError;
      TextView amountExceedsBalanceError = ViewBindings.findChildViewById(rootView, id);
      if (amountExceedsBalanceError == null) {
        break missingId;
      }

      id = R.id.warningView;
      LinearLayout warningView = ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      id = R.id.disclosure;
      TextView disclosure = ViewBindings.findChildViewById(rootView, id);
      if (disclosure == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view. The constructor receives them in the
      // same order as the fields are declared.
      return new TradeReviewBinding((LinearLayout) rootView, binding_toolbarLayout, quoteTimerText, quoteProgressBar, amountLabel, quantityValue, checkingAccountValue, priceHeading, priceValue, totalBeforeFeeValue, feeValue, totalLabel, totalAfterFeeValue, amountExceedsBalanceError, warningView, disclosure, confirmButton, refreshButton);
    }
    // id still holds the value assigned just before the break, so the missing view is named by its
    // full resource name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

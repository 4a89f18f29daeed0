/*
 * Holds typed references to the sell screen's views. These are the toolbar and progress overlay as
 * nested bindings, the balance and account containers, the amount label, input and error, the
 * disclosure, and the sell-all and next buttons. inflate builds the layout and hands its root to
 * bind. bind looks up each child below the root in declaration order and binds the two included
 * layouts through their own bind. It returns the binding only once every lookup succeeds; the
 * first absent id ends it with a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.core.ui.widgets.Button;
import com.banking.nydig.R;
import databinding.CryptoProgressBinding;
import databinding.ToolbarBinding;

/**
 * Binds sell_bitcoin: the sell screen's account, amount, error and buttons.
 */
public final class SellBitcoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View; its own views are reached as toolbarLayout's fields.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final FrameLayout balanceContainer;

  @NonNull
  public final TextView tvToLabel;

  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvAvailableBalance;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final LinearLayout amountInputContainer;

  @NonNull
  public final EditText etAmountInput;

  @NonNull
  public final TextView tvAmountError;

  @NonNull
  public final TextView disclosure;

  @NonNull
  public final Button btnSellAll;

  @NonNull
  public final Button btnNext;

  /**
   * Nested binding over the included progress layout, built by CryptoProgressBinding.bind.
   */
  @NonNull
  public final CryptoProgressBinding overlay;

  /**
   * Private: instances come only from bind, after every lookup has passed.
   */
  private SellBitcoinBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbarLayout, @NonNull FrameLayout balanceContainer, @NonNull TextView tvToLabel, @NonNull LinearLayout accountContainer, @NonNull TextView tvAccountName, @NonNull TextView tvAvailableBalance, @NonNull TextView tvAmountLabel, @NonNull LinearLayout amountInputContainer, @NonNull EditText etAmountInput, @NonNull TextView tvAmountError, @NonNull TextView disclosure, @NonNull Button btnSellAll, @NonNull Button btnNext, @NonNull CryptoProgressBinding overlay) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.balanceContainer = balanceContainer;
    this.tvToLabel = tvToLabel;
    this.accountContainer = accountContainer;
    this.tvAccountName = tvAccountName;
    this.tvAvailableBalance = tvAvailableBalance;
    this.tvAmountLabel = tvAmountLabel;
    this.amountInputContainer = amountInputContainer;
    this.etAmountInput = etAmountInput;
    this.tvAmountError = tvAmountError;
    this.disclosure = disclosure;
    this.btnSellAll = btnSellAll;
    this.btnNext = btnNext;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SellBitcoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SellBitcoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. With attachToParent true the root is added
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sell_bitcoin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SellBitcoinBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Found as a plain View and then handed to ToolbarBinding.bind, which resolves the included
      // layout's own children.
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs before the later lookups, so any failure inside ToolbarBinding.bind surfaces before a
      // later missing view is reported.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.balanceContainer;
      FrameLayout balanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (balanceContainer == null) {
        break missingId;
      }

      id = R.id.tvToLabel;
      TextView tvToLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvToLabel == null) {
        break missingId;
      }

      id = R.id.accountContainer;
      LinearLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = R.id.tvAccountName;
      TextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      id = R.id.tvAvailableBalance;
      TextView tvAvailableBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableBalance == null) {
        break missingId;
      }

      id = R.id.tvAmountLabel;
      TextView tvAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountLabel == null) {
        break missingId;
      }

      id = R.id.amountInputContainer;
      LinearLayout amountInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountInputContainer == null) {
        break missingId;
      }

      // Order decides the message: if both etAmountInput and btnNext were absent, the exception
      // would name etAmountInput.
      id = R.id.etAmountInput;
      EditText etAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (etAmountInput == null) {
        break missingId;
      }

      id = R.id.tvAmountError;
      TextView tvAmountError = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountError == null) {
        break missingId;
      }

      id = R.id.disclosure;
      TextView disclosure = ViewBindings.findChildViewById(rootView, id);
      if (disclosure == null) {
        break missingId;
      }

      id = R.id.btnSellAll;
      Button btnSellAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSellAll == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.overlay;
      // The overlay is required like the other children, so a layout without it fails here rather
      // than when the overlay is first used.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }
      // Bound last, after all plain lookups have passed.
      CryptoProgressBinding binding_overlay = CryptoProgressBinding.bind(overlay);

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type.
      return new SellBitcoinBinding((LinearLayout) rootView, binding_toolbarLayout, balanceContainer, tvToLabel, accountContainer, tvAccountName, tvAvailableBalance, tvAmountLabel, amountInputContainer, etAmountInput, tvAmountError, disclosure, btnSellAll, btnNext, binding_overlay);
    }
    // id still holds the lookup that broke out. getResourceName turns it into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

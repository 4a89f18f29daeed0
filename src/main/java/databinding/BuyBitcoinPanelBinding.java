/*
 * Wraps the inflated buy_bitcoin_panel layout in typed fields. inflate creates the tree and passes
 * its root to bind, which finds each required child by id in the order the fields are declared.
 * bind wraps the two included layouts in ToolbarBinding and CryptoProgressBinding, then either
 * builds the binding or throws, naming the first missing id. Because CryptoProgressBinding.bind
 * checks its own child, a failure can also come from inside that nested bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.core.ui.widgets.Button;
import com.banking.core.ui.widgets.IconMessageView;
import com.banking.nydig.R;

/**
 * Binds buy_bitcoin_panel: the buy screen's account, amount, limits, errors and buttons.
 */
public final class BuyBitcoinPanelBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a View: the toolbar's own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final FrameLayout balanceContainer;

  @NonNull
  public final TextView tvFromLabel;

  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvAvailableBalance;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final LinearLayout amountContainer;

  /**
   * The one editable child; a view under etAmountInput that is not an EditText makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final EditText etAmountInput;

  @NonNull
  public final TextView tvAmountRange;

  @NonNull
  public final TextView tvMinError;

  @NonNull
  public final TextView tvMaxError;

  @NonNull
  public final TextView tvExceedsBalanceError;

  @NonNull
  public final IconMessageView errorMessageView;

  @NonNull
  public final TextView disclosure;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Typed as the Button widget from core.ui.widgets, not android.widget.Button, so the view under
   * btnNext must be that class or a subclass.
   */
  @NonNull
  public final Button btnNext;

  /**
   * Nested binding for the loading overlay; its loadingView field holds the
   * ContentLoadingProgressBar.
   */
  @NonNull
  public final CryptoProgressBinding progressLayout;

  private BuyBitcoinPanelBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbarLayout, @NonNull FrameLayout balanceContainer, @NonNull TextView tvFromLabel, @NonNull TextView tvAccountName, @NonNull TextView tvAvailableBalance, @NonNull TextView tvAmountLabel, @NonNull LinearLayout amountContainer, @NonNull EditText etAmountInput, @NonNull TextView tvAmountRange, @NonNull TextView tvMinError, @NonNull TextView tvMaxError, @NonNull TextView tvExceedsBalanceError, @NonNull IconMessageView errorMessageView, @NonNull TextView disclosure, @NonNull ImageButton btnBack, @NonNull Button btnNext, @NonNull CryptoProgressBinding progressLayout) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.balanceContainer = balanceContainer;
    this.tvFromLabel = tvFromLabel;
    this.tvAccountName = tvAccountName;
    this.tvAvailableBalance = tvAvailableBalance;
    this.tvAmountLabel = tvAmountLabel;
    this.amountContainer = amountContainer;
    this.etAmountInput = etAmountInput;
    this.tvAmountRange = tvAmountRange;
    this.tvMinError = tvMinError;
    this.tvMaxError = tvMaxError;
    this.tvExceedsBalanceError = tvExceedsBalanceError;
    this.errorMessageView = errorMessageView;
    this.disclosure = disclosure;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyBitcoinPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams; use the
    // three-argument form to have them resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuyBitcoinPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached because attaching would return parent, not this root, which bind needs;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.buy_bitcoin_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuyBitcoinPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      // Looked up as a plain View because it is an included layout, then handed to
      // ToolbarBinding.bind before the next lookup.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // Each later child follows the same pattern: set id, look it up, break out if absent, so the
      // id left in id is always the first one missing.
      id = R.id.balanceContainer;
      FrameLayout balanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (balanceContainer == null) {
        break missingId;
      }

      id = R.id.tvFromLabel;
      TextView tvFromLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFromLabel == null) {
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

      id = R.id.amountContainer;
      LinearLayout amountContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountContainer == null) {
        break missingId;
      }

      // findChildViewById is generic, so the cast to EditText happens at this assignment; a wrong
      // view type fails here, not later.
      id = R.id.etAmountInput;
      EditText etAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (etAmountInput == null) {
        break missingId;
      }

      id = R.id.tvAmountRange;
      TextView tvAmountRange = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountRange == null) {
        break missingId;
      }

      id = R.id.tvMinError;
      TextView tvMinError = ViewBindings.findChildViewById(rootView, id);
      if (tvMinError == null) {
        break missingId;
      }

      id = R.id.tvMaxError;
      TextView tvMaxError = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxError == null) {
        break missingId;
      }

      id = R.id.tvExceedsBalanceError;
      TextView tvExceedsBalanceError = ViewBindings.findChildViewById(rootView, id);
      if (tvExceedsBalanceError == null) {
        break missingId;
      }

      id = R.id.errorMessageView;
      IconMessageView errorMessageView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageView == null) {
        break missingId;
      }

      id = R.id.disclosure;
      TextView disclosure = ViewBindings.findChildViewById(rootView, id);
      if (disclosure == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      // CryptoProgressBinding.bind casts this view to FrameLayout and looks up loadingView inside
      // it, so a missing bar throws with loadingView's name rather than progressLayout's.
      CryptoProgressBinding binding_progressLayout = CryptoProgressBinding.bind(progressLayout);

      // Arguments follow the constructor's order; the root cast needs rootView to be a
      // LinearLayout.
      return new BuyBitcoinPanelBinding((LinearLayout) rootView, binding_toolbarLayout, balanceContainer, tvFromLabel, tvAccountName, tvAvailableBalance, tvAmountLabel, amountContainer, etAmountInput, tvAmountRange, tvMinError, tvMaxError, tvExceedsBalanceError, errorMessageView, disclosure, btnBack, btnNext, binding_progressLayout);
    }
    // For example, if tvMinError and btnBack are both absent, id still holds R.id.tvMinError,
    // since it is checked first, and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for the account card view: bind looks up six required children under a
 * MaterialCardView root and fails fast if any is absent. inflate creates the layout and passes it
 * to bind. Each lookup stores its id before searching, so the labeled block can break out and
 * report exactly which view was missing.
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

import com.banking.R;
import com.banking.accounts.ui.ActionUtilityView;
import com.banking.accounts.ui.IconTitleIconView;
import com.banking.accounts.ui.UntouchableInnerRecyclerView;
import com.banking.core.ui.widgets.IconMessageView;
import com.google.android.material.card.MaterialCardView;

public final class AccountCardViewBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final UntouchableInnerRecyclerView accountAttributesList;

  @NonNull
  public final TextView accountMetaDataView;

  @NonNull
  public final ActionUtilityView actionUtilityView;

  @NonNull
  public final LinearLayout cardLayout;

  @NonNull
  public final IconTitleIconView iconLabelIconView;

  @NonNull
  public final IconMessageView warningMessageView;

  public AccountCardViewBinding(@NonNull MaterialCardView rootView,
      @NonNull UntouchableInnerRecyclerView accountAttributesList, @NonNull TextView accountMetaDataView,
      @NonNull ActionUtilityView actionUtilityView, @NonNull LinearLayout cardLayout,
      @NonNull IconTitleIconView iconLabelIconView,
      @NonNull IconMessageView warningMessageView) {
    this.rootView = rootView;
    this.accountAttributesList = accountAttributesList;
    this.accountMetaDataView = accountMetaDataView;
    this.actionUtilityView = actionUtilityView;
    this.cardLayout = cardLayout;
    this.iconLabelIconView = iconLabelIconView;
    this.warningMessageView = warningMessageView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent's layout params apply while the add stays manual; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.account_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountCardViewBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Lookups run in a fixed order and the first missing child ends the block. Later children are
    // not checked, so the error names only the first missing view.
    missingId: {
      id = R.id.accountAttributesList;
      UntouchableInnerRecyclerView accountAttributesList = ViewBindings.findChildViewById(rootView, id);
      if (accountAttributesList == null) {
        break missingId;
      }

      id = R.id.accountMetaDataView;
      TextView accountMetaDataView = ViewBindings.findChildViewById(rootView, id);
      if (accountMetaDataView == null) {
        break missingId;
      }

      id = R.id.actionUtilityView;
      ActionUtilityView actionUtilityView = ViewBindings.findChildViewById(rootView, id);
      if (actionUtilityView == null) {
        break missingId;
      }

      id = R.id.cardLayout;
      LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.iconLabelIconView;
      IconTitleIconView iconLabelIconView = ViewBindings.findChildViewById(rootView, id);
      if (iconLabelIconView == null) {
        break missingId;
      }

      id = R.id.warningMessageView;
      IconMessageView warningMessageView = ViewBindings.findChildViewById(rootView, id);
      if (warningMessageView == null) {
        break missingId;
      }

      // Reached only when all six children were found. The root cast throws ClassCastException if
      // the layout root is not a MaterialCardView.
      return new AccountCardViewBinding((MaterialCardView) rootView, accountAttributesList, accountMetaDataView,
          actionUtilityView, cardLayout, iconLabelIconView, warningMessageView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for the accounts widget: a LinearLayout root holding a loading view, a favourites
 * RecyclerView, two text cards, a divider, a title view and two included sub-layouts. bind finds
 * eight children in a fixed order. For the two includes, it finds the included root as a plain
 * View and wraps it with that layout's own binding class, so the widget exposes nested bindings
 * rather than raw views. The first missing child stops the walk and raises a NullPointerException
 * that names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.TextCardView;
import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView;
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView;

public final class AccountsWidgetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AccountsWidgetLoadingView accountsWidgetLoadingView;

  @NonNull
  public final AccountsContentBinding externalAccountsGroup;

  @NonNull
  public final RecyclerView favoriteAccountsList;

  @NonNull
  public final OtherAccountsGroupBinding otherAccountsGroup;

  @NonNull
  public final TextCardView regDDTextCardView;

  @NonNull
  public final TextCardView utilityCardView;

  @NonNull
  public final View utilityCardViewDivider;

  @NonNull
  public final VerticalIconTitleDescriptionView verticalIconTitleDescriptionView;

  public AccountsWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
      @NonNull AccountsWidgetLoadingView accountsWidgetLoadingView,
      @NonNull AccountsContentBinding externalAccountsGroup,
      @NonNull RecyclerView favoriteAccountsList, @NonNull OtherAccountsGroupBinding otherAccountsGroup,
      @NonNull TextCardView regDDTextCardView, @NonNull TextCardView utilityCardView,
      @NonNull View utilityCardViewDivider,
      @NonNull VerticalIconTitleDescriptionView verticalIconTitleDescriptionView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.accountsWidgetLoadingView = accountsWidgetLoadingView;
    this.externalAccountsGroup = externalAccountsGroup;
    this.favoriteAccountsList = favoriteAccountsList;
    this.otherAccountsGroup = otherAccountsGroup;
    this.regDDTextCardView = regDDTextCardView;
    this.utilityCardView = utilityCardView;
    this.utilityCardViewDivider = utilityCardViewDivider;
    this.verticalIconTitleDescriptionView = verticalIconTitleDescriptionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent's layout params apply while the add stays manual; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.accounts_widget_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsWidgetBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      // rootLayout is the root cast to LinearLayout, done before any lookup, so a root of another
      // type throws ClassCastException before any missing-view check.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.accountsWidgetLoadingView;
      AccountsWidgetLoadingView accountsWidgetLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (accountsWidgetLoadingView == null) {
        break missingId;
      }

      id = R.id.external_accounts_group;
      View externalAccountsGroup = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsGroup == null) {
        break missingId;
      }
      // The nested bind runs only after the include was found, and it resolves children inside the
      // included view rather than under this root. Anything it throws is not caught here and
      // reaches the caller.
      AccountsContentBinding binding_externalAccountsGroup = AccountsContentBinding.bind(externalAccountsGroup);

      id = R.id.favoriteAccountsList;
      RecyclerView favoriteAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteAccountsList == null) {
        break missingId;
      }

      id = R.id.other_accounts_group;
      View otherAccountsGroup = ViewBindings.findChildViewById(rootView, id);
      if (otherAccountsGroup == null) {
        break missingId;
      }
      // Same pattern as the external group: the include is found as a View and then wrapped by
      // OtherAccountsGroupBinding.
      OtherAccountsGroupBinding binding_otherAccountsGroup = OtherAccountsGroupBinding.bind(otherAccountsGroup);

      id = R.id.regDDTextCardView;
      TextCardView regDDTextCardView = ViewBindings.findChildViewById(rootView, id);
      if (regDDTextCardView == null) {
        break missingId;
      }

      id = R.id.utilityCardView;
      TextCardView utilityCardView = ViewBindings.findChildViewById(rootView, id);
      if (utilityCardView == null) {
        break missingId;
      }

      id = R.id.utilityCardViewDivider;
      View utilityCardViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (utilityCardViewDivider == null) {
        break missingId;
      }

      id = R.id.verticalIconTitleDescriptionView;
      VerticalIconTitleDescriptionView verticalIconTitleDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (verticalIconTitleDescriptionView == null) {
        break missingId;
      }

      // The fields externalAccountsGroup and otherAccountsGroup receive the nested binding
      // objects, not the raw included views.
      return new AccountsWidgetBinding((LinearLayout) rootView, rootLayout, accountsWidgetLoadingView,
          binding_externalAccountsGroup, favoriteAccountsList, binding_otherAccountsGroup,
          regDDTextCardView, utilityCardView, utilityCardViewDivider,
          verticalIconTitleDescriptionView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated accounts_content layout so callers reach its four required children through
 * typed fields. inflate creates the view tree and passes its root to bind. bind looks up each
 * child by id in a fixed order and wraps the included grouping row in AccountGroupBinding. It then
 * either builds the binding or throws, naming the first id it could not find.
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
import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView;
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView;

/**
 * Binds accounts_content: the external accounts section of the accounts widget (grouping row, message, list, loading view).
 */
public final class AccountsContentBinding implements ViewBinding {
  /**
   * Public here, so callers can read the root directly as well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AccountGroupBinding externalAccountsGroupingRow;

  @NonNull
  public final RecyclerView externalAccountsList;

  @NonNull
  public final VerticalIconTitleDescriptionView externalAccountsMsgView;

  @NonNull
  public final AccountsWidgetLoadingView externalAccountsWidgetLoadingView;

  /**
   * Private: instances come only from bind, which has already checked that every argument is
   * present.
   */
  private AccountsContentBinding(@NonNull LinearLayout rootView, @NonNull AccountGroupBinding externalAccountsGroupingRow, @NonNull RecyclerView externalAccountsList, @NonNull VerticalIconTitleDescriptionView externalAccountsMsgView, @NonNull AccountsWidgetLoadingView externalAccountsWidgetLoadingView) {
    this.rootView = rootView;
    this.externalAccountsGroupingRow = externalAccountsGroupingRow;
    this.externalAccountsList = externalAccountsList;
    this.externalAccountsMsgView = externalAccountsMsgView;
    this.externalAccountsWidgetLoadingView = externalAccountsWidgetLoadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, because attaching would make inflate return the parent instead
    // of the new root. parent still supplies layout parameters and is added to by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.accounts_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsContentBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.external_accounts_grouping_row;
      View externalAccountsGroupingRowView = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsGroupingRowView == null) {
        break missingId;
      }
      AccountGroupBinding externalAccountsGroupingRow = AccountGroupBinding.bind(externalAccountsGroupingRowView);
      id = R.id.external_accounts_list;
      RecyclerView externalAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsList == null) {
        break missingId;
      }
      id = R.id.external_accounts_msg_view;
      VerticalIconTitleDescriptionView externalAccountsMsgView = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsMsgView == null) {
        break missingId;
      }
      id = R.id.external_accounts_widget_loading_view;
      AccountsWidgetLoadingView externalAccountsWidgetLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsWidgetLoadingView == null) {
        break missingId;
      }
      // The cast requires rootView to be a LinearLayout; any other root throws ClassCastException.
      return new AccountsContentBinding((LinearLayout) rootView, externalAccountsGroupingRow, externalAccountsList, externalAccountsMsgView, externalAccountsWidgetLoadingView);
    }
    // getResourceName gives the full package:type/entry name. For example, if only the list is
    // absent, id still holds R.id.external_accounts_list when the block is left, so that name ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

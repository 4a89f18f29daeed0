/*
 * Wraps an inflated other_accounts_group layout in typed references: a LinearLayout root holding a
 * nested grouping-row binding and a RecyclerView. inflate creates the view tree and hands its root
 * to bind. bind looks up each required child by id in a fixed order and builds the binding only
 * when all of them are found. Otherwise it throws with the missing id's resource name.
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

/**
 * Binds other_accounts_group: the grouping row and list of the accounts that are not favourites.
 */
public final class OtherAccountsGroupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AccountGroupBinding otherAccountsGroupingRow;

  @NonNull
  public final RecyclerView otherAccountsList;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private OtherAccountsGroupBinding(@NonNull LinearLayout rootView, @NonNull AccountGroupBinding otherAccountsGroupingRow, @NonNull RecyclerView otherAccountsList) {
    this.rootView = rootView;
    this.otherAccountsGroupingRow = otherAccountsGroupingRow;
    this.otherAccountsList = otherAccountsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherAccountsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies layout params. Attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.other_accounts_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherAccountsGroupBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.other_accounts_grouping_row;
      View otherAccountsGroupingRowView = ViewBindings.findChildViewById(rootView, id);
      if (otherAccountsGroupingRowView == null) {
        break missingId;
      }
      // The grouping row is its own layout, so AccountGroupBinding.bind checks its children before
      // the list is looked up. A miss there throws from that call.
      AccountGroupBinding otherAccountsGroupingRow = AccountGroupBinding.bind(otherAccountsGroupingRowView);
      id = R.id.other_accounts_list;
      RecyclerView otherAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (otherAccountsList == null) {
        break missingId;
      }
      // rootView must be a LinearLayout; any other root fails this cast.
      return new OtherAccountsGroupBinding((LinearLayout) rootView, otherAccountsGroupingRow, otherAccountsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

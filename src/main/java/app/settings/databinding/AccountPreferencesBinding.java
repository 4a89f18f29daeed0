/*
 * Wraps a layout whose only required child is a RecyclerView, holding that list together with the
 * view it was found under. inflate adds the layout's contents straight into the given parent and
 * then binds against that parent. As a result, the binding's root is the caller's container rather
 * than a newly created view.
 */
package app.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;

public final class AccountPreferencesBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public AccountPreferencesBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate below attaches into parent, and the binding is built from parent,
    // so a null parent is rejected here with the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.account_preferences_view, parent);
    // The inflater places the new children under parent and returns parent, so binding parent
    // covers the same views and makes parent the binding's root.
    return bind(parent);
  }

  @NonNull
  public static AccountPreferencesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recycler_reorder;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new AccountPreferencesBinding(rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

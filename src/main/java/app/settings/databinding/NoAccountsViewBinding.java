/*
 * Gives typed access to the no-accounts layout's image and its two text views. inflate puts the
 * layout's children directly into the supplied parent and then binds against that parent, so
 * rootView is the caller's container. bind accepts any view under which the three ids can be
 * found, and it checks them in the order image, summary, text.
 */
package app.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;

public final class NoAccountsViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView noAccountsImage;

  @NonNull
  public final TextView noAccountsSummary;

  @NonNull
  public final TextView noAccountsText;

  public NoAccountsViewBinding(@NonNull View rootView, @NonNull ImageView noAccountsImage,
      @NonNull TextView noAccountsSummary, @NonNull TextView noAccountsText) {
    this.rootView = rootView;
    this.noAccountsImage = noAccountsImage;
    this.noAccountsSummary = noAccountsSummary;
    this.noAccountsText = noAccountsText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NoAccountsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is inflated into it and then bound from it. A null
    // parent is rejected with the message "parent" before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.no_accounts_view, parent);
    // The inflater attaches the children to parent and returns parent, so bind(parent) finds the
    // views that were just added.
    return bind(parent);
  }

  @NonNull
  public static NoAccountsViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.no_accounts_image;
      ImageView noAccountsImage = ViewBindings.findChildViewById(rootView, id);
      if (noAccountsImage == null) {
        break missingId;
      }

      id = R.id.no_accounts_summary;
      TextView noAccountsSummary = ViewBindings.findChildViewById(rootView, id);
      if (noAccountsSummary == null) {
        break missingId;
      }

      id = R.id.no_accounts_text;
      TextView noAccountsText = ViewBindings.findChildViewById(rootView, id);
      if (noAccountsText == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any view type can serve as the root here.
      return new NoAccountsViewBinding(rootView, noAccountsImage, noAccountsSummary,
          noAccountsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of one account preference row. inflate builds the row from its
 * layout resource, attaches it to a parent only if asked, and passes the new root to bind. bind
 * looks up each required child by id in a fixed order, then either builds the binding or throws,
 * naming the first id it could not find. The root view is a custom row layout and is held twice,
 * as rootView and as itemLayout.
 */
package app.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;
import com.banking.settings.accountpreferences.views.AccountPreferencesItemLayout;
import com.banking.settings.accountpreferences.views.DragAccountImageView;
import com.banking.settings.accountpreferences.views.ShowHideAccountImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AccountPreferenceItemBinding implements ViewBinding {
  @NonNull
  public final AccountPreferencesItemLayout rootView;

  /**
   * Always the same object as rootView, because bind casts the root view for both fields.
   */
  @NonNull
  public final AccountPreferencesItemLayout itemLayout;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DragAccountImageView reorderIcon;

  @NonNull
  public final TextView jointAccountInfo;

  @NonNull
  public final TextView accountNameAndNumber;

  @NonNull
  public final TextInputEditText nicknameInput;

  @NonNull
  public final TextInputLayout nicknameLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final ShowHideAccountImageView showHideIcon;

  public AccountPreferenceItemBinding(@NonNull AccountPreferencesItemLayout rootView,
      @NonNull AccountPreferencesItemLayout itemLayout, @NonNull ConstraintLayout container,
      @NonNull DragAccountImageView reorderIcon, @NonNull TextView jointAccountInfo,
      @NonNull TextView accountNameAndNumber, @NonNull TextInputEditText nicknameInput,
      @NonNull TextInputLayout nicknameLayout, @NonNull View separator,
      @NonNull ShowHideAccountImageView showHideIcon) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.container = container;
    this.reorderIcon = reorderIcon;
    this.jointAccountInfo = jointAccountInfo;
    this.accountNameAndNumber = accountNameAndNumber;
    this.nicknameInput = nicknameInput;
    this.nicknameLayout = nicknameLayout;
    this.separator = separator;
    this.showHideIcon = showHideIcon;
  }

  @Override
  @NonNull
  public AccountPreferencesItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountPreferenceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the row rather than the parent,
    // while a non-null parent still supplies layout params for the row's root. Attaching is then
    // done by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.account_preference_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountPreferenceItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any child lookup, so a root that is not the row layout type fails
      // with ClassCastException even when every child is present.
      AccountPreferencesItemLayout itemLayout = (AccountPreferencesItemLayout) rootView;

      // Each step sets id before its lookup, so a break leaves id holding the id that failed.
      // Because the order is fixed, a row missing both the drag icon and the nickname field
      // reports ic_reorder, and the nickname ids are never looked up.
      id = R.id.acp_item_row;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ic_reorder;
      DragAccountImageView reorderIcon = ViewBindings.findChildViewById(rootView, id);
      if (reorderIcon == null) {
        break missingId;
      }

      id = R.id.jointAccountInfo;
      TextView jointAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (jointAccountInfo == null) {
        break missingId;
      }

      id = R.id.pref_account_name_and_number;
      TextView accountNameAndNumber = ViewBindings.findChildViewById(rootView, id);
      if (accountNameAndNumber == null) {
        break missingId;
      }

      id = R.id.pref_account_nickname;
      TextInputEditText nicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInput == null) {
        break missingId;
      }

      id = R.id.pref_account_nickname_layout;
      TextInputLayout nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.show_hide;
      ShowHideAccountImageView showHideIcon = ViewBindings.findChildViewById(rootView, id);
      if (showHideIcon == null) {
        break missingId;
      }

      // rootView is passed for both the root and itemLayout, so the two fields share one view.
      return new AccountPreferenceItemBinding((AccountPreferencesItemLayout) rootView, itemLayout,
          container, reorderIcon, jointAccountInfo, accountNameAndNumber, nicknameInput,
          nicknameLayout, separator, showHideIcon);
    }
    // getResourceName turns the numeric id into its "package:id/name" form, so the message shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of returning a partial binding, so every field of a binding
    // that is returned is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

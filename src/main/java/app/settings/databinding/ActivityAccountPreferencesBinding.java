/*
 * Gives typed access to the account preferences screen layout. The screen has two account groups,
 * internal and external, each with a label, a loading view, an error view and a list. It also has
 * a middle loading view, a no-accounts view, a config error view and two included sections. bind
 * looks up thirteen children by id in a fixed order. The bottom navigation and settings toolbar
 * are first found as plain views and then handed to their own binding classes, so their fields
 * hold nested bindings instead of views.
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

import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView;
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView;
import com.banking.settings.R;
import com.banking.settings.accountpreferences.views.AccountPreferencesView;
import com.banking.settings.accountpreferences.views.NoAccountsView;

import app.binding.BottomNavigationBinding;

public final class ActivityAccountPreferencesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NoAccountsView noAccountsView;

  @NonNull
  public final VerticalIconTitleDescriptionView configErrorView;

  /**
   * A nested binding built by BottomNavigationBinding.bind from the child view with id
   * bottom_nav_include.
   */
  @NonNull
  public final BottomNavigationBinding bottomNavInclude;

  @NonNull
  public final VerticalIconTitleDescriptionView externalAccountError;

  @NonNull
  public final TextView externalAccountTxt;

  @NonNull
  public final AccountsWidgetLoadingView externalAccountsLoadingView;

  @NonNull
  public final AccountPreferencesView externalAccountsView;

  @NonNull
  public final VerticalIconTitleDescriptionView internalAccountError;

  @NonNull
  public final TextView internalAccountTxt;

  @NonNull
  public final AccountsWidgetLoadingView internalAccountsLoadingView;

  @NonNull
  public final AccountPreferencesView internalAccountsView;

  @NonNull
  public final AccountsWidgetLoadingView middleAccountsLoadingView;

  /**
   * A nested binding whose root is the child found under settings_toolbar_layout. That child must
   * be an AppBarLayout holding the toolbar's three views, or bind fails.
   */
  @NonNull
  public final SettingsToolbarLayoutBinding settingsToolbarLayout;

  public ActivityAccountPreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull NoAccountsView noAccountsView, @NonNull VerticalIconTitleDescriptionView configErrorView,
      @NonNull BottomNavigationBinding bottomNavInclude,
      @NonNull VerticalIconTitleDescriptionView externalAccountError,
      @NonNull TextView externalAccountTxt,
      @NonNull AccountsWidgetLoadingView externalAccountsLoadingView,
      @NonNull AccountPreferencesView externalAccountsView,
      @NonNull VerticalIconTitleDescriptionView internalAccountError,
      @NonNull TextView internalAccountTxt,
      @NonNull AccountsWidgetLoadingView internalAccountsLoadingView,
      @NonNull AccountPreferencesView internalAccountsView,
      @NonNull AccountsWidgetLoadingView middleAccountsLoadingView,
      @NonNull SettingsToolbarLayoutBinding settingsToolbarLayout) {
    this.rootView = rootView;
    this.noAccountsView = noAccountsView;
    this.configErrorView = configErrorView;
    this.bottomNavInclude = bottomNavInclude;
    this.externalAccountError = externalAccountError;
    this.externalAccountTxt = externalAccountTxt;
    this.externalAccountsLoadingView = externalAccountsLoadingView;
    this.externalAccountsView = externalAccountsView;
    this.internalAccountError = internalAccountError;
    this.internalAccountTxt = internalAccountTxt;
    this.internalAccountsLoadingView = internalAccountsLoadingView;
    this.internalAccountsView = internalAccountsView;
    this.middleAccountsLoadingView = middleAccountsLoadingView;
    this.settingsToolbarLayout = settingsToolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_preferences, parent, false);
    // Attaching calls parent.addView, so callers that pass a null parent must also pass false
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountPreferencesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.account_preferences_none_view;
      NoAccountsView noAccountsView = ViewBindings.findChildViewById(rootView, id);
      if (noAccountsView == null) {
        break missingId;
      }

      id = R.id.acp_config_error;
      VerticalIconTitleDescriptionView configErrorView = ViewBindings.findChildViewById(rootView, id);
      if (configErrorView == null) {
        break missingId;
      }

      id = R.id.bottom_nav_include;
      // An included section is located like any other child, and only once it is found is it
      // handed to its own binding class.
      View bottomNavInclude = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavInclude == null) {
        break missingId;
      }
      BottomNavigationBinding binding_bottomNavInclude = BottomNavigationBinding.bind(bottomNavInclude);

      id = R.id.external_account_error;
      VerticalIconTitleDescriptionView externalAccountError = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountError == null) {
        break missingId;
      }

      id = R.id.external_account_txt;
      TextView externalAccountTxt = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountTxt == null) {
        break missingId;
      }

      id = R.id.external_accounts_loading_view;
      AccountsWidgetLoadingView externalAccountsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsLoadingView == null) {
        break missingId;
      }

      id = R.id.external_accounts_view;
      AccountPreferencesView externalAccountsView = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsView == null) {
        break missingId;
      }

      id = R.id.internal_account_error;
      VerticalIconTitleDescriptionView internalAccountError = ViewBindings.findChildViewById(rootView, id);
      if (internalAccountError == null) {
        break missingId;
      }

      id = R.id.internal_account_txt;
      TextView internalAccountTxt = ViewBindings.findChildViewById(rootView, id);
      if (internalAccountTxt == null) {
        break missingId;
      }

      id = R.id.internal_accounts_loading_view;
      AccountsWidgetLoadingView internalAccountsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (internalAccountsLoadingView == null) {
        break missingId;
      }

      id = R.id.internal_accounts_view;
      AccountPreferencesView internalAccountsView = ViewBindings.findChildViewById(rootView, id);
      if (internalAccountsView == null) {
        break missingId;
      }

      id = R.id.middle_accounts_loading_view;
      AccountsWidgetLoadingView middleAccountsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (middleAccountsLoadingView == null) {
        break missingId;
      }

      id = R.id.settings_toolbar_layout;
      View settingsToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbarLayout == null) {
        break missingId;
      }
      // SettingsToolbarLayoutBinding.bind casts this view to AppBarLayout and looks up its three
      // children. An id missing there throws from that method, naming that id, and the remaining
      // steps of this block never run.
      SettingsToolbarLayoutBinding binding_settingsToolbarLayout = SettingsToolbarLayoutBinding.bind(settingsToolbarLayout);

      // The ConstraintLayout cast on the root happens last, so a root of another type fails with
      // ClassCastException only after all child lookups and both nested binds have succeeded.
      return new ActivityAccountPreferencesBinding((ConstraintLayout) rootView, noAccountsView,
          configErrorView, binding_bottomNavInclude, externalAccountError, externalAccountTxt,
          externalAccountsLoadingView, externalAccountsView, internalAccountError, internalAccountTxt,
          internalAccountsLoadingView, internalAccountsView, middleAccountsLoadingView,
          binding_settingsToolbarLayout);
    }
    // For example, if internal_account_txt is absent but every earlier id is present, id holds
    // internal_account_txt here and the message names it. internal_accounts_loading_view and the
    // later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

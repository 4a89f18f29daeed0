/*
 * Binds the settings_layout tree, rooted at a ConstraintLayout, to 45 typed fields: the root twice
 * and 43 descendants found by id. inflate creates the tree using the parent's layout params and
 * forwards it to bind. bind walks the ids in a fixed order and breaks out of its labelled block at
 * the first lookup that returns null, then throws with that id's resource name. The constructor
 * runs only after all 43 lookups succeed, so callers get either a fully populated binding or an
 * exception, never a partial one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.tab.components.TextView;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Implements ViewBinding so getRoot exposes the top view. All fields are public and final, so the
 * references are fixed once the binding is built.
 */
public final class SettingsLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree; settingsContentLayout refers to this same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Text fields in this file use the library's tab.components.TextView. A layout entry of another
   * TextView class under one of these ids makes bind fail with ClassCastException when the lookup
   * result is assigned.
   */
  @NonNull
  public final TextView accountPreferencesRow;

  @NonNull
  public final LinearLayout accountProfileNameRow;

  @NonNull
  public final LinearLayout accountProfileRow;

  @NonNull
  public final ImageView accountsProfileIconImageview;

  @NonNull
  public final TextView accountsTypeTextview;

  @NonNull
  public final TextView accountsUsernameTextview;

  @NonNull
  public final TextView appVersionSettingsRow;

  @NonNull
  public final TextView appVersionValue;

  @NonNull
  public final TextView biometricSettingsRow;

  @NonNull
  public final TextView biometricState;

  /**
   * A ConstraintLayout Group found like any other descendant. It must carry id
   * biometric_unlock_group, or bind throws.
   */
  @NonNull
  public final Group biometricUnlockGroup;

  @NonNull
  public final TextView linkPersonalProfileLabel;

  /**
   * Bound from id link_personal_profile_plus_imageview. The field name differs from the id, so
   * search for the id when editing the layout.
   */
  @NonNull
  public final ImageView linkPersonalProfilePlusIcon;

  @NonNull
  public final LinearLayout linkPersonalProfileRow;

  /**
   * Bound from id linked_profile_icon_imageview, not from an id matching the field name.
   */
  @NonNull
  public final ImageView linkedProfileIcon;

  @NonNull
  public final TextView linkedProfileLabel;

  @NonNull
  public final LinearLayout linkedProfileRow;

  @NonNull
  public final TextView logoutRow;

  @NonNull
  public final TextView mySettingsRow;

  @NonNull
  public final TextView pushNotificationsRow;

  @NonNull
  public final TextView quickBalanceRow;

  @NonNull
  public final TextView rememberDeviceRow;

  /**
   * The view with id remember_device_switch must be a Material Components MaterialSwitch or a
   * subclass, or the assignment in bind throws.
   */
  @NonNull
  public final MaterialSwitch rememberDeviceSwitch;

  @NonNull
  public final CardView settingsAccountProfileImage;

  @NonNull
  public final LinearLayout settingsAccountsLastLoginRow;

  @NonNull
  public final LinearLayout settingsAppVersionRow;

  /**
   * settings_block_1 is a CardView and settings_block_1_layout, below, is a ConstraintLayout. They
   * are separate ids and both are required.
   */
  @NonNull
  public final CardView settingsBlock1;

  @NonNull
  public final ConstraintLayout settingsBlock1Layout;

  @NonNull
  public final CardView settingsBlock2;

  /**
   * Not looked up by id: bind casts the root into this field, so it and rootView are one object.
   */
  @NonNull
  public final ConstraintLayout settingsContentLayout;

  @NonNull
  public final LinearLayout settingsLinearLayout;

  /**
   * settings_logout_row is a CardView and is distinct from logout_row, a TextView. Both ids must
   * exist in the layout.
   */
  @NonNull
  public final CardView settingsLogoutRow;

  @NonNull
  public final CardView settingsSwitchProfileCard;

  @NonNull
  public final TextView switchProfileRow;

  @NonNull
  public final TextView unlinkProfileRow;

  @NonNull
  public final TextView userAccountsLastLoginLabel;

  @NonNull
  public final TextView userAccountsLastLoginValue;

  /**
   * plainView2 through plainView8 come from ids view2 to view8 and are typed as bare View. Any
   * view class in the layout satisfies them; only a missing id stops binding.
   */
  @NonNull
  public final View plainView2;

  @NonNull
  public final View plainView3;

  @NonNull
  public final View plainView4;

  @NonNull
  public final View plainView5;

  @NonNull
  public final View plainView6;

  @NonNull
  public final View plainView7;

  @NonNull
  public final View plainView8;

  /**
   * Stores the 45 references without checks of its own; bind is the path that ensures none is
   * null. Argument order must follow the parameter list. Many neighbours share a type, such as the
   * run of TextViews or the seven Views, so a swap would still compile and bind the wrong view to
   * a field.
   */
  public SettingsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountPreferencesRow,
      @NonNull LinearLayout accountProfileNameRow, @NonNull LinearLayout accountProfileRow,
      @NonNull ImageView accountsProfileIconImageview, @NonNull TextView accountsTypeTextview,
      @NonNull TextView accountsUsernameTextview, @NonNull TextView appVersionSettingsRow,
      @NonNull TextView appVersionValue, @NonNull TextView biometricSettingsRow,
      @NonNull TextView biometricState, @NonNull Group biometricUnlockGroup,
      @NonNull TextView linkPersonalProfileLabel,
      @NonNull ImageView linkPersonalProfilePlusIcon,
      @NonNull LinearLayout linkPersonalProfileRow, @NonNull ImageView linkedProfileIcon,
      @NonNull TextView linkedProfileLabel, @NonNull LinearLayout linkedProfileRow,
      @NonNull TextView logoutRow, @NonNull TextView mySettingsRow,
      @NonNull TextView pushNotificationsRow, @NonNull TextView quickBalanceRow,
      @NonNull TextView rememberDeviceRow, @NonNull MaterialSwitch rememberDeviceSwitch,
      @NonNull CardView settingsAccountProfileImage,
      @NonNull LinearLayout settingsAccountsLastLoginRow,
      @NonNull LinearLayout settingsAppVersionRow, @NonNull CardView settingsBlock1,
      @NonNull ConstraintLayout settingsBlock1Layout, @NonNull CardView settingsBlock2,
      @NonNull ConstraintLayout settingsContentLayout,
      @NonNull LinearLayout settingsLinearLayout, @NonNull CardView settingsLogoutRow,
      @NonNull CardView settingsSwitchProfileCard, @NonNull TextView switchProfileRow,
      @NonNull TextView unlinkProfileRow, @NonNull TextView userAccountsLastLoginLabel,
      @NonNull TextView userAccountsLastLoginValue, @NonNull View plainView2,
      @NonNull View plainView3, @NonNull View plainView4, @NonNull View plainView5,
      @NonNull View plainView6, @NonNull View plainView7, @NonNull View plainView8) {
    this.rootView = rootView;
    this.accountPreferencesRow = accountPreferencesRow;
    this.accountProfileNameRow = accountProfileNameRow;
    this.accountProfileRow = accountProfileRow;
    this.accountsProfileIconImageview = accountsProfileIconImageview;
    this.accountsTypeTextview = accountsTypeTextview;
    this.accountsUsernameTextview = accountsUsernameTextview;
    this.appVersionSettingsRow = appVersionSettingsRow;
    this.appVersionValue = appVersionValue;
    this.biometricSettingsRow = biometricSettingsRow;
    this.biometricState = biometricState;
    this.biometricUnlockGroup = biometricUnlockGroup;
    this.linkPersonalProfileLabel = linkPersonalProfileLabel;
    this.linkPersonalProfilePlusIcon = linkPersonalProfilePlusIcon;
    this.linkPersonalProfileRow = linkPersonalProfileRow;
    this.linkedProfileIcon = linkedProfileIcon;
    this.linkedProfileLabel = linkedProfileLabel;
    this.linkedProfileRow = linkedProfileRow;
    this.logoutRow = logoutRow;
    this.mySettingsRow = mySettingsRow;
    this.pushNotificationsRow = pushNotificationsRow;
    this.quickBalanceRow = quickBalanceRow;
    this.rememberDeviceRow = rememberDeviceRow;
    this.rememberDeviceSwitch = rememberDeviceSwitch;
    this.settingsAccountProfileImage = settingsAccountProfileImage;
    this.settingsAccountsLastLoginRow = settingsAccountsLastLoginRow;
    this.settingsAppVersionRow = settingsAppVersionRow;
    this.settingsBlock1 = settingsBlock1;
    this.settingsBlock1Layout = settingsBlock1Layout;
    this.settingsBlock2 = settingsBlock2;
    this.settingsContentLayout = settingsContentLayout;
    this.settingsLinearLayout = settingsLinearLayout;
    this.settingsLogoutRow = settingsLogoutRow;
    this.settingsSwitchProfileCard = settingsSwitchProfileCard;
    this.switchProfileRow = switchProfileRow;
    this.unlinkProfileRow = unlinkProfileRow;
    this.userAccountsLastLoginLabel = userAccountsLastLoginLabel;
    this.userAccountsLastLoginValue = userAccountsLastLoginValue;
    this.plainView2 = plainView2;
    this.plainView3 = plainView3;
    this.plainView4 = plainView4;
    this.plainView5 = plainView5;
    this.plainView6 = plainView6;
    this.plainView7 = plainView7;
    this.plainView8 = plainView8;
  }

  /**
   * Returns the ConstraintLayout root, narrowing ViewBinding's View return type so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated ConstraintLayout rather than parent,
    // while parent still provides layout params. Attachment is done separately below.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Each step assigns id before searching, so when a lookup returns null, id still holds that
      // id after the break. With both logout_row and view5 missing, for example, the message names
      // only logout_row, the earlier step.
      id = R.id.account_preferences_row;
      TextView accountPreferencesRow = ViewBindings.findChildViewById(rootView, id);
      if (accountPreferencesRow == null) {
        break missingId;
      }

      id = R.id.account_profile_name_row;
      LinearLayout accountProfileNameRow = ViewBindings.findChildViewById(rootView, id);
      if (accountProfileNameRow == null) {
        break missingId;
      }

      id = R.id.account_profile_row;
      LinearLayout accountProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (accountProfileRow == null) {
        break missingId;
      }

      id = R.id.accounts_profile_icon_imageview;
      ImageView accountsProfileIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (accountsProfileIconImageview == null) {
        break missingId;
      }

      id = R.id.accounts_type_textview;
      TextView accountsTypeTextview = ViewBindings.findChildViewById(rootView, id);
      if (accountsTypeTextview == null) {
        break missingId;
      }

      id = R.id.accounts_username_textview;
      TextView accountsUsernameTextview = ViewBindings.findChildViewById(rootView, id);
      if (accountsUsernameTextview == null) {
        break missingId;
      }

      id = R.id.app_version_settings_row;
      TextView appVersionSettingsRow = ViewBindings.findChildViewById(rootView, id);
      if (appVersionSettingsRow == null) {
        break missingId;
      }

      id = R.id.app_version_value;
      TextView appVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (appVersionValue == null) {
        break missingId;
      }

      id = R.id.biometric_settings_row;
      TextView biometricSettingsRow = ViewBindings.findChildViewById(rootView, id);
      if (biometricSettingsRow == null) {
        break missingId;
      }

      id = R.id.biometric_state;
      TextView biometricState = ViewBindings.findChildViewById(rootView, id);
      if (biometricState == null) {
        break missingId;
      }

      // The lookup result is cast to the local's declared type on assignment. A view of another
      // class under this id throws ClassCastException and never reaches the missing-view message.
      id = R.id.biometric_unlock_group;
      Group biometricUnlockGroup = ViewBindings.findChildViewById(rootView, id);
      if (biometricUnlockGroup == null) {
        break missingId;
      }

      id = R.id.link_personal_profile_label;
      TextView linkPersonalProfileLabel = ViewBindings.findChildViewById(rootView, id);
      if (linkPersonalProfileLabel == null) {
        break missingId;
      }

      id = R.id.link_personal_profile_plus_imageview;
      ImageView linkPersonalProfilePlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (linkPersonalProfilePlusIcon == null) {
        break missingId;
      }

      id = R.id.link_personal_profile_row;
      LinearLayout linkPersonalProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (linkPersonalProfileRow == null) {
        break missingId;
      }

      id = R.id.linked_profile_icon_imageview;
      ImageView linkedProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (linkedProfileIcon == null) {
        break missingId;
      }

      id = R.id.linked_profile_label;
      TextView linkedProfileLabel = ViewBindings.findChildViewById(rootView, id);
      if (linkedProfileLabel == null) {
        break missingId;
      }

      id = R.id.linked_profile_row;
      LinearLayout linkedProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (linkedProfileRow == null) {
        break missingId;
      }

      id = R.id.logout_row;
      TextView logoutRow = ViewBindings.findChildViewById(rootView, id);
      if (logoutRow == null) {
        break missingId;
      }

      id = R.id.my_settings_row;
      TextView mySettingsRow = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsRow == null) {
        break missingId;
      }

      id = R.id.push_notifications_row;
      TextView pushNotificationsRow = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationsRow == null) {
        break missingId;
      }

      id = R.id.quick_balance_row;
      TextView quickBalanceRow = ViewBindings.findChildViewById(rootView, id);
      if (quickBalanceRow == null) {
        break missingId;
      }

      id = R.id.remember_device_row;
      TextView rememberDeviceRow = ViewBindings.findChildViewById(rootView, id);
      if (rememberDeviceRow == null) {
        break missingId;
      }

      // Same pattern for the switch: a null result breaks out, and a wrong class throws
      // ClassCastException on assignment.
      id = R.id.remember_device_switch;
      MaterialSwitch rememberDeviceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rememberDeviceSwitch == null) {
        break missingId;
      }

      id = R.id.settings_account_profile_image;
      CardView settingsAccountProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsAccountProfileImage == null) {
        break missingId;
      }

      // settings_accounts_last_login_row is the LinearLayout container. Its label and value
      // TextViews are separate ids, user_accounts_last_login_label and
      // user_accounts_last_login_value, checked near the end.
      id = R.id.settings_accounts_last_login_row;
      LinearLayout settingsAccountsLastLoginRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsAccountsLastLoginRow == null) {
        break missingId;
      }

      id = R.id.settings_app_version_row;
      LinearLayout settingsAppVersionRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsAppVersionRow == null) {
        break missingId;
      }

      id = R.id.settings_block_1;
      CardView settingsBlock1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlock1 == null) {
        break missingId;
      }

      id = R.id.settings_block_1_layout;
      ConstraintLayout settingsBlock1Layout = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlock1Layout == null) {
        break missingId;
      }

      id = R.id.settings_block_2;
      CardView settingsBlock2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlock2 == null) {
        break missingId;
      }

      // This root cast sits in the middle of the sequence, after the first 29 lookups. It leaves
      // id unchanged and cannot trigger the break, so a non-ConstraintLayout root fails here with
      // ClassCastException even when every earlier id was found.
      ConstraintLayout settingsContentLayout = (ConstraintLayout) rootView;

      // The remaining 14 lookups follow the same set-id, search, break-on-null pattern. An absence
      // here is reported only if all 29 earlier ids were present.
      id = R.id.settings_linear_layout;
      LinearLayout settingsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLinearLayout == null) {
        break missingId;
      }

      id = R.id.settings_logout_row;
      CardView settingsLogoutRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogoutRow == null) {
        break missingId;
      }

      id = R.id.settings_switch_profile_card;
      CardView settingsSwitchProfileCard = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitchProfileCard == null) {
        break missingId;
      }

      id = R.id.switch_profile_row;
      TextView switchProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (switchProfileRow == null) {
        break missingId;
      }

      id = R.id.unlink_profile_row;
      TextView unlinkProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (unlinkProfileRow == null) {
        break missingId;
      }

      id = R.id.user_accounts_last_login_label;
      TextView userAccountsLastLoginLabel = ViewBindings.findChildViewById(rootView, id);
      if (userAccountsLastLoginLabel == null) {
        break missingId;
      }

      id = R.id.user_accounts_last_login_value;
      TextView userAccountsLastLoginValue = ViewBindings.findChildViewById(rootView, id);
      if (userAccountsLastLoginValue == null) {
        break missingId;
      }

      // These bare View lookups accept any view class; the only failure they detect is absence of
      // the id.
      id = R.id.view2;
      View plainView2 = ViewBindings.findChildViewById(rootView, id);
      if (plainView2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View plainView3 = ViewBindings.findChildViewById(rootView, id);
      if (plainView3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View plainView4 = ViewBindings.findChildViewById(rootView, id);
      if (plainView4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View plainView5 = ViewBindings.findChildViewById(rootView, id);
      if (plainView5 == null) {
        break missingId;
      }

      id = R.id.view6;
      View plainView6 = ViewBindings.findChildViewById(rootView, id);
      if (plainView6 == null) {
        break missingId;
      }

      id = R.id.view7;
      View plainView7 = ViewBindings.findChildViewById(rootView, id);
      if (plainView7 == null) {
        break missingId;
      }

      id = R.id.view8;
      View plainView8 = ViewBindings.findChildViewById(rootView, id);
      if (plainView8 == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. The root is cast again here and is the same
      // object passed as settingsContentLayout.
      return new SettingsLayoutBinding((ConstraintLayout) rootView,
          accountPreferencesRow, accountProfileNameRow, accountProfileRow, accountsProfileIconImageview,
          accountsTypeTextview, accountsUsernameTextview, appVersionSettingsRow, appVersionValue,
          biometricSettingsRow, biometricState, biometricUnlockGroup, linkPersonalProfileLabel,
          linkPersonalProfilePlusIcon, linkPersonalProfileRow, linkedProfileIcon,
          linkedProfileLabel, linkedProfileRow, logoutRow, mySettingsRow, pushNotificationsRow,
          quickBalanceRow, rememberDeviceRow, rememberDeviceSwitch, settingsAccountProfileImage,
          settingsAccountsLastLoginRow, settingsAppVersionRow, settingsBlock1, settingsBlock1Layout,
          settingsBlock2, settingsContentLayout, settingsLinearLayout, settingsLogoutRow,
          settingsSwitchProfileCard, switchProfileRow, unlinkProfileRow,
          userAccountsLastLoginLabel, userAccountsLastLoginValue, plainView2, plainView3,
          plainView4, plainView5, plainView6, plainView7, plainView8);
    }
    // getResourceName converts the failing int id into its package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with that resource name, for example id/view5 when view5 is the first id
    // found missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the settings toolbar section: an AppBarLayout root holding an edit-button
 * text view, a Toolbar and a title text view. It offers only bind and no inflate. The account
 * preferences screen binding calls it with the toolbar view it found under
 * settings_toolbar_layout.
 */
package app.settings.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SettingsToolbarLayoutBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final Toolbar settingsToolbar;

  @NonNull
  public final TextView toolbarTitle;

  public SettingsToolbarLayoutBinding(@NonNull AppBarLayout rootView,
      @NonNull TextView editButton, @NonNull Toolbar settingsToolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.settingsToolbar = settingsToolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsToolbarLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups stop at the first absent id. For example, with settings_toolbar missing,
      // toolbar_title is never searched and the message names settings_toolbar.
      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      Toolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The AppBarLayout cast runs only after all three children are found, so a root of the wrong
      // type shows up as ClassCastException rather than as a missing-view message.
      return new SettingsToolbarLayoutBinding((AppBarLayout) rootView, editButton, settingsToolbar,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

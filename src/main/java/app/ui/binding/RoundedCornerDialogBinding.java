/*
 * View binding for the rounded_corner_dialog layout, which holds an icon, primary and secondary
 * buttons, and title, summary and subtext texts. inflate creates the view tree, either detached or
 * added to a parent, and bind locates each child by ID and stores them in final fields. The root
 * must be a FrameLayout. Any missing child makes bind throw, naming that child's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.core.R;
import com.banking.core.ui.widgets.Button;

public final class RoundedCornerDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView dialogIcon;

  @NonNull
  public final Button dialogPrimaryButton;

  @NonNull
  public final Button dialogSecondaryButton;

  @NonNull
  public final TextView dialogSubtext;

  @NonNull
  public final TextView dialogSummary;

  @NonNull
  public final TextView dialogTitle;

  public RoundedCornerDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView dialogIcon, @NonNull Button dialogPrimaryButton,
      @NonNull Button dialogSecondaryButton, @NonNull TextView dialogSubtext,
      @NonNull TextView dialogSummary, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogIcon = dialogIcon;
    this.dialogPrimaryButton = dialogPrimaryButton;
    this.dialogSecondaryButton = dialogSecondaryButton;
    this.dialogSubtext = dialogSubtext;
    this.dialogSummary = dialogSummary;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundedCornerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundedCornerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, then adds the root to the parent only if asked. A
    // null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.rounded_corner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundedCornerDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before the lookup, so a break leaves the ID of the first missing
    // child in id. The checks run in the order icon, primary button, secondary button, subtext,
    // summary, title. Only that first missing view is reported; later ones are not searched.
    missingId: {
      id = R.id.dialog_icon;
      AppCompatImageView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_primary_button;
      Button dialogPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogPrimaryButton == null) {
        break missingId;
      }

      id = R.id.dialog_secondary_button;
      Button dialogSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSecondaryButton == null) {
        break missingId;
      }

      id = R.id.dialog_subtext;
      TextView dialogSubtext = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubtext == null) {
        break missingId;
      }

      id = R.id.dialog_summary;
      TextView dialogSummary = ViewBindings.findChildViewById(rootView, id);
      if (dialogSummary == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; a different root type throws
      // ClassCastException.
      return new RoundedCornerDialogBinding((FrameLayout) rootView, dialogIcon, dialogPrimaryButton,
          dialogSecondaryButton, dialogSubtext, dialogSummary, dialogTitle);
    }
    // getResourceName turns the numeric ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for the action utility bar: a ConstraintLayout root with two MaterialButtons and a
 * plain Button. inflate creates the layout and bind looks up each button by id. If a button is
 * absent, bind fails with the resource name of the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.google.android.material.button.MaterialButton;

public final class ActionUtilityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton primaryActionButton;

  @NonNull
  public final MaterialButton secondaryActionButton;

  @NonNull
  public final ConstraintLayout actionUtilityLayout;

  @NonNull
  public final Button utilityText;

  public ActionUtilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton primaryActionButton, @NonNull MaterialButton secondaryActionButton,
      @NonNull ConstraintLayout actionUtilityLayout, @NonNull Button utilityText) {
    this.rootView = rootView;
    this.primaryActionButton = primaryActionButton;
    this.secondaryActionButton = secondaryActionButton;
    this.actionUtilityLayout = actionUtilityLayout;
    this.utilityText = utilityText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionUtilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent's layout params apply while the add stays manual; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.action_utility_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionUtilityBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the child that was not
    // found.
    missingId: {
      // Field names differ from the ids: actionButton fills primaryActionButton, actionButton2
      // fills secondaryActionButton, and utilityButton fills utilityText.
      id = R.id.actionButton;
      MaterialButton primaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryActionButton == null) {
        break missingId;
      }

      id = R.id.actionButton2;
      MaterialButton secondaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionButton == null) {
        break missingId;
      }

      // actionUtilityLayout is the root itself, cast between lookups. A wrong root type throws
      // ClassCastException here instead of breaking out, so no missing-id message is produced for
      // it.
      ConstraintLayout actionUtilityLayout = (ConstraintLayout) rootView;

      id = R.id.utilityButton;
      Button utilityText = ViewBindings.findChildViewById(rootView, id);
      if (utilityText == null) {
        break missingId;
      }

      return new ActionUtilityBinding((ConstraintLayout) rootView, primaryActionButton, secondaryActionButton,
          actionUtilityLayout, utilityText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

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
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialButton actionButton2;

  @NonNull
  public final ConstraintLayout actionUtilityLayout;

  @NonNull
  public final Button utilityButton;

  public ActionUtilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull MaterialButton actionButton2,
      @NonNull ConstraintLayout actionUtilityLayout, @NonNull Button utilityButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionButton2 = actionButton2;
    this.actionUtilityLayout = actionUtilityLayout;
    this.utilityButton = utilityButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionUtilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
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
    missingId: {
      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionButton2;
      MaterialButton actionButton2 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton2 == null) {
        break missingId;
      }

      ConstraintLayout actionUtilityLayout = (ConstraintLayout) rootView;

      id = R.id.utilityButton;
      Button utilityButton = ViewBindings.findChildViewById(rootView, id);
      if (utilityButton == null) {
        break missingId;
      }

      return new ActionUtilityBinding((ConstraintLayout) rootView, actionButton, actionButton2,
          actionUtilityLayout, utilityButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

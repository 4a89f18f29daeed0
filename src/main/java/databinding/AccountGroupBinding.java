package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

public final class AccountGroupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final TextView groupItemsCount;

  @NonNull
  public final TextView groupLabel;

  @NonNull
  public final ConstraintLayout groupLayout;

  public AccountGroupBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView groupIcon, @NonNull TextView groupItemsCount,
      @NonNull TextView groupLabel, @NonNull ConstraintLayout groupLayout) {
    this.rootView = rootView;
    this.divider = divider;
    this.groupIcon = groupIcon;
    this.groupItemsCount = groupItemsCount;
    this.groupLabel = groupLabel;
    this.groupLayout = groupLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountGroupBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.groupIcon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.groupItemsCount;
      TextView groupItemsCount = ViewBindings.findChildViewById(rootView, id);
      if (groupItemsCount == null) {
        break missingId;
      }

      id = R.id.groupLabel;
      TextView groupLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      ConstraintLayout groupLayout = (ConstraintLayout) rootView;

      return new AccountGroupBinding((ConstraintLayout) rootView, divider, groupIcon,
          groupItemsCount, groupLabel, groupLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

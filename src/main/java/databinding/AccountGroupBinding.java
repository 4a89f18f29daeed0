/*
 * View binding for an account group row with a ConstraintLayout root. It can be built only through
 * bind, since this class has no inflate method. bind looks up four required children and wraps the
 * root, throwing a NullPointerException that names the first missing id.
 */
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
  public final ImageView arrowIcon;

  @NonNull
  public final TextView moreLabel;

  @NonNull
  public final TextView groupTitle;

  @NonNull
  public final ConstraintLayout groupingRow;

  public AccountGroupBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView arrowIcon, @NonNull TextView moreLabel,
      @NonNull TextView groupTitle, @NonNull ConstraintLayout groupingRow) {
    this.rootView = rootView;
    this.divider = divider;
    this.arrowIcon = arrowIcon;
    this.moreLabel = moreLabel;
    this.groupTitle = groupTitle;
    this.groupingRow = groupingRow;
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
    // Each id is stored before its lookup, so a break leaves id naming the child that was not
    // found.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Field names differ from the layout ids: groupIcon fills arrowIcon, groupItemsCount fills
      // moreLabel, and groupLabel fills groupTitle.
      id = R.id.groupIcon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.groupItemsCount;
      TextView moreLabel = ViewBindings.findChildViewById(rootView, id);
      if (moreLabel == null) {
        break missingId;
      }

      id = R.id.groupLabel;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      // groupingRow is the root itself, so it needs no lookup and can't be missing.
      ConstraintLayout groupingRow = (ConstraintLayout) rootView;

      return new AccountGroupBinding((ConstraintLayout) rootView, divider, arrowIcon,
          moreLabel, groupTitle, groupingRow);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

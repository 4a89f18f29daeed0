/*
 * Binds the horizontal_key_value_view layout: a ConstraintLayout with a label text view and a
 * value text view. inflate, which has only the three-argument form here, inflates the layout and
 * passes the root to bind. bind finds both text views by id and throws an exception naming the
 * first one that is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.banking.R;

/**
 * Binds horizontal_key_value_view: a label and its value on one row.
 */
public final class HorizontalKeyValueBinding implements ViewBinding {
  /**
   * Public, and the same object as keyValueLayout, because bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not looked up by id; bind passes the root view itself, so this field and rootView refer to one
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout keyValueLayout;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView valueView;

  private HorizontalKeyValueBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout keyValueLayout, @NonNull TextView labelView, @NonNull TextView valueView) {
    this.rootView = rootView;
    this.keyValueLayout = keyValueLayout;
    this.labelView = labelView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No one-argument overload exists, so callers always state the parent and whether to attach. A
   * true attachToParent requires a non-null parent, since the root is added with addView.
   */
  @NonNull
  public static HorizontalKeyValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_key_value_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalKeyValueBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.label_view;
      // label_view is checked before value_view, so if both are missing the exception names
      // label_view.
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }
      id = R.id.value_view;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }
      // The cast runs only after both text views are found, and it throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new HorizontalKeyValueBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, labelView, valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

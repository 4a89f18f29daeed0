/*
 * Inflates or binds the sub-header layout and returns typed references to its root and its text
 * view. Both inflate and bind end in bind, which throws a NullPointerException naming the missing
 * id when the text view is not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.tab.components.TextView;

/**
 * Binds sub_header: the modern section header of the scheduled transfers. The root is the
 * container.
 */
public final class SubHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout subHeaderContainer;

  @NonNull
  public final TextView subHeaderText;

  public SubHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout subHeaderContainer,
      @NonNull TextView subHeaderText) {
    this.rootView = rootView;
    this.subHeaderContainer = subHeaderContainer;
    this.subHeaderText = subHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The view is added by hand below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.sub_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubHeaderBinding bind(@NonNull View rootView) {
    int id = R.id.sub_header_text;
    TextView subHeaderText = ViewBindings.findChildViewById(rootView, id);
    if (subHeaderText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The container is the root itself, and a child lookup does not find the root. So the same
    // LinearLayout fills both rootView and subHeaderContainer.
    return new SubHeaderBinding((LinearLayout) rootView, (LinearLayout) rootView, subHeaderText);
  }
}

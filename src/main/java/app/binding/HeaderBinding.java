/*
 * Binds the header layout: a LinearLayout root holding the section_text child. inflate inflates
 * the layout unattached, adds the root to parent only when attachToParent is true, then calls
 * bind. bind looks up section_text below the root and casts the root itself. The root is passed as
 * both rootView and root, so those two fields always hold the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

/**
 * Binds header: a section heading of the notification center list. The root is the container.
 */
public final class HeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView sectionText;

  public HeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull TextView sectionText) {
    this.rootView = rootView;
    this.root = root;
    this.sectionText = sectionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    int id = R.id.section_text;
    TextView sectionText = ViewBindings.findChildViewById(rootView, id);
    // A missing child is reported by its resource name in a NullPointerException instead of a null
    // field.
    if (sectionText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast runs only after the child is found, so a root that is not a LinearLayout gives
    // ClassCastException, not the missing-view error.
    return new HeaderBinding((LinearLayout) rootView, (LinearLayout) rootView, sectionText);
  }
}

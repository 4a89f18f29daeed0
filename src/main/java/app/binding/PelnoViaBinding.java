/*
 * Binds the pelno_via layout: a LinearLayout root around one FrameLayout,
 * pelnoViaFragmentContainer. The constructor is private, so every instance comes from bind. The
 * one-argument inflate delegates with no parent and no attach. The three-argument inflate inflates
 * unattached, adds the root to parent only on request, and calls bind. bind finds the container,
 * then casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

/**
 * Binds pelno_via: the mobile cash screen, one container that holds the flow's fragments.
 */
public final class PelnoViaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private PelnoViaBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PelnoViaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params when it is
    // inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PelnoViaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pelno_via, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PelnoViaBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block, so the code after it runs only when a
    // view is missing.
    missingId: {
      id = R.id.pelnoViaFragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root is cast only after the container is found, so a wrong root type gives
      // ClassCastException.
      return new PelnoViaBinding((LinearLayout) rootView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

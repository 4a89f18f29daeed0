/*
 * Binds the pelno_via_faq layout: a LinearLayout root that holds one RecyclerView, the list the
 * questions fill. The constructor is private, so instances come only from bind. The short inflate
 * calls the long one with a null parent and no attach. The long one inflates unattached and adds
 * the root to parent when asked. Then bind looks up the list by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

/**
 * Binds pelno_via_faq: the mobile cash questions and answers in one list.
 */
public final class PelnoViaFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private PelnoViaFaqBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PelnoViaFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is safe here only because attachToParent is false, so addView is never
    // reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PelnoViaFaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pelno_via_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PelnoViaFaqBinding bind(@NonNull View rootView) {
    int id;
    // The block ends with a break on a missing view; otherwise it returns, and the throw after it
    // is skipped.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A missing recyclerView throws NullPointerException before this cast of the root is tried.
      return new PelnoViaFaqBinding((LinearLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

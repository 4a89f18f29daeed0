/*
 * Binds the expired_header layout, whose root view is itself the header text. inflate builds the
 * layout without attaching it, adds the root to parent only when asked, then hands the root to
 * bind. bind does no id lookup: it casts the root to the library TextView and stores it twice, so
 * rootView and expiredHeaderText are the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.banking.bankinglibrary.tab.components.TextView;

import com.banking.bankinglibrary.R;

/**
 * Binds expired_header: the classic section header of the scheduled transfers, a single text that
 * is also the root.
 */
public final class ExpiredHeaderBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView expiredHeaderText;

  public ExpiredHeaderBinding(@NonNull TextView rootView, @NonNull TextView expiredHeaderText) {
    this.rootView = rootView;
    this.expiredHeaderText = expiredHeaderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpiredHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.expired_header, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so a true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpiredHeaderBinding bind(@NonNull View rootView) {
    // A root of any other type fails here with ClassCastException.
    TextView expiredHeaderText = (TextView) rootView;
    return new ExpiredHeaderBinding(expiredHeaderText, expiredHeaderText);
  }
}

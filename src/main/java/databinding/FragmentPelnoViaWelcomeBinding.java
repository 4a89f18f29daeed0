/*
 * Gives typed access to the fragment_pelno_via_welcome layout, whose only looked-up child is the
 * set-up account button. inflate hands the inflated root to bind, which finds that button by id
 * and throws if it is absent, so an instance never holds a null button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

/**
 * Binds fragment_pelno_via_welcome: the mobile cash welcome with its set-up button.
 */
public final class FragmentPelnoViaWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button pelnoViaWelcomeBtnSetupAccount;

  /**
   * Private, so an instance exists only after bind has found the button.
   */
  private FragmentPelnoViaWelcomeBinding(@NonNull LinearLayout rootView, @NonNull Button pelnoViaWelcomeBtnSetupAccount) {
    this.rootView = rootView;
    this.pelnoViaWelcomeBtnSetupAccount = pelnoViaWelcomeBtnSetupAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPelnoViaWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPelnoViaWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent lends layout params only. Attaching happens through addView when asked, and a
    // true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pelno_via_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPelnoViaWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, leaving this block by break always means the set-up button was not
    // found. The cast below requires the root to be a LinearLayout.
    missingId: {
      id = R.id.pelnoViaWelcomeBtnSetupAccount;
      Button pelnoViaWelcomeBtnSetupAccount = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaWelcomeBtnSetupAccount == null) {
        break missingId;
      }

      return new FragmentPelnoViaWelcomeBinding((LinearLayout) rootView, pelnoViaWelcomeBtnSetupAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

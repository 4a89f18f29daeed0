/*
 * Typed access to the rn_splash layout: a FrameLayout root with one required ReactRootView, the
 * React Native host view. inflate builds the tree and calls bind, which throws a
 * NullPointerException naming reactRootView's id if it is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;
import com.facebook.react.ReactRootView;

/**
 * Binds rn_splash: the React Native root view of the first-run splash.
 */
public final class RnSplashBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ReactRootView reactRootView;

  private RnSplashBinding(@NonNull FrameLayout rootView, @NonNull ReactRootView reactRootView) {
    this.rootView = rootView;
    this.reactRootView = reactRootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RnSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RnSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only contributes layout params. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.rn_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RnSplashBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.reactRootView;
      ReactRootView reactRootView = ViewBindings.findChildViewById(rootView, id);
      if (reactRootView == null) {
        break missingId;
      }

      // Reached only once reactRootView is found; the root must be a FrameLayout.
      return new RnSplashBinding((FrameLayout) rootView, reactRootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed access to the promotions layout: a FrameLayout root holding a ViewPager and a
 * CircleIndicator page indicator. inflate creates the tree and calls bind, which finds the pager,
 * then the indicator, and throws naming the first missing one. frameLayout and rootView end up as
 * the same object, so either may be used.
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
import androidx.viewpager.widget.ViewPager;

import com.banking.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binds promotions: the pager of promotions or offers with its page indicator (app/home2's
 * PromotionsFragment and SegmintOffersFragment).
 */
public final class PromotionsBinding implements ViewBinding {
  /**
   * Private; getRoot is the way out.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by id: bind sets it to the root itself.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final CircleIndicator indicator;

  private PromotionsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ViewPager viewPager, @NonNull CircleIndicator indicator) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.viewPager = viewPager;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the view unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.indicator;
      CircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The root serves both as the returned root and as frameLayout. A root that is not a
      // FrameLayout fails here.
      FrameLayout frameLayout = (FrameLayout) rootView;
      return new PromotionsBinding((FrameLayout) rootView, frameLayout, viewPager, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

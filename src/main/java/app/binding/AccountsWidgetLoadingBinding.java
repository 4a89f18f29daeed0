package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;

/**
 * Binds accounts_widget_loading_view: two shimmering cards, their inner layouts and the divider.
 */
public final class AccountsWidgetLoadingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView accountsLoadingCardViewFirst;

  @NonNull
  public final MaterialCardView accountsLoadingCardViewSecond;

  @NonNull
  public final ShimmerFrameLayout accountsLoadingViewShimmerLayoutFirst;

  @NonNull
  public final ShimmerFrameLayout accountsLoadingViewShimmerLayoutSecond;

  @NonNull
  public final ConstraintLayout accountsWidgetLoadingViewLayoutFirst;

  @NonNull
  public final ConstraintLayout accountsWidgetLoadingViewLayoutSecond;

  @NonNull
  public final View divider;

  public AccountsWidgetLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView accountsLoadingCardViewFirst,
      @NonNull MaterialCardView accountsLoadingCardViewSecond,
      @NonNull ShimmerFrameLayout accountsLoadingViewShimmerLayoutFirst,
      @NonNull ShimmerFrameLayout accountsLoadingViewShimmerLayoutSecond,
      @NonNull ConstraintLayout accountsWidgetLoadingViewLayoutFirst,
      @NonNull ConstraintLayout accountsWidgetLoadingViewLayoutSecond, @NonNull View divider) {
    this.rootView = rootView;
    this.accountsLoadingCardViewFirst = accountsLoadingCardViewFirst;
    this.accountsLoadingCardViewSecond = accountsLoadingCardViewSecond;
    this.accountsLoadingViewShimmerLayoutFirst = accountsLoadingViewShimmerLayoutFirst;
    this.accountsLoadingViewShimmerLayoutSecond = accountsLoadingViewShimmerLayoutSecond;
    this.accountsWidgetLoadingViewLayoutFirst = accountsWidgetLoadingViewLayoutFirst;
    this.accountsWidgetLoadingViewLayoutSecond = accountsWidgetLoadingViewLayoutSecond;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsWidgetLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.accounts_widget_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsWidgetLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accountsLoadingCardViewFirst;
      MaterialCardView cardFirst = ViewBindings.findChildViewById(rootView, id);
      if (cardFirst == null) {
        break missingId;
      }
      id = R.id.accountsLoadingCardViewSecond;
      MaterialCardView cardSecond = ViewBindings.findChildViewById(rootView, id);
      if (cardSecond == null) {
        break missingId;
      }
      id = R.id.accountsLoadingViewShimmerLayoutFirst;
      ShimmerFrameLayout shimmerFirst = ViewBindings.findChildViewById(rootView, id);
      if (shimmerFirst == null) {
        break missingId;
      }
      id = R.id.accountsLoadingViewShimmerLayoutSecond;
      ShimmerFrameLayout shimmerSecond = ViewBindings.findChildViewById(rootView, id);
      if (shimmerSecond == null) {
        break missingId;
      }
      id = R.id.accountsWidgetLoadingViewLayoutFirst;
      ConstraintLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }
      id = R.id.accountsWidgetLoadingViewLayoutSecond;
      ConstraintLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      return new AccountsWidgetLoadingBinding((LinearLayout) rootView, cardFirst, cardSecond,
          shimmerFirst, shimmerSecond, layoutFirst, layoutSecond, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

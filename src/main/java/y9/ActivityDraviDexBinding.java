/*
 * Wraps activity_dravi_dex's views as typed fields. Both inflate overloads build the tree and pass
 * it to bind. bind finds the toolbar, the fragment container and the trade view in that order, and
 * either builds the binding or throws naming the first missing id.
 */
package y9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;
import com.banking.nydig.flow.trade.view.DraviDexView;
import databinding.ToolbarBinding;

/**
 * Binds activity_dravi_dex: the trade dashboard's toolbar, balance and trade widget.
 */
public final class ActivityDraviDexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * The app's own DraviDexView class. A view of any other class under tradeView makes bind fail
   * with a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final DraviDexView tradeView;

  private ActivityDraviDexBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbarLayout, @NonNull FrameLayout fragmentContainer, @NonNull DraviDexView tradeView) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.fragmentContainer = fragmentContainer;
    this.tradeView = tradeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDraviDexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDraviDexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the parent only supplies
    // layout parameters and the returned root stays the layout's own LinearLayout. addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dravi_dex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDraviDexBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      // The lookup covers only the descendants of rootView, so an id carried by rootView itself
      // would count as missing.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tradeView;
      DraviDexView tradeView = ViewBindings.findChildViewById(rootView, id);
      if (tradeView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityDraviDexBinding((LinearLayout) rootView, binding_toolbarLayout, fragmentContainer, tradeView);
    }
    // id holds the last id tried, which is the missing one, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

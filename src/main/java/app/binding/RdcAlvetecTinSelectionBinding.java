/*
 * Wraps fragment_rdc_alvetec_tin_selection, whose whole layout is a single RecyclerView with no
 * child lookups. inflate creates the view and bind only casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.banking.bankinglibrary.R;

public final class RdcAlvetecTinSelectionBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  /**
   * Same object as rootView; both name the one RecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public RdcAlvetecTinSelectionBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RdcAlvetecTinSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rdc_alvetec_tin_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RdcAlvetecTinSelectionBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView. There is no missing-child
    // case here, only a ClassCastException when the root is not a RecyclerView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;

    return new RdcAlvetecTinSelectionBinding(recyclerView, recyclerView);
  }
}

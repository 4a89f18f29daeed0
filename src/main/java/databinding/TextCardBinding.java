/*
 * Typed access to text_card_view, whose children are inflated straight into a given parent. The
 * parent itself is therefore the binding's root and must be supplied. bind finds the central
 * TextView below that root or throws naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.banking.R;

/**
 * Binds text_card_view (merged into its card): the card's central text.
 */
public final class TextCardBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView centralTextView;

  private TextCardBinding(@NonNull View rootView, @NonNull TextView centralTextView) {
    this.rootView = rootView;
    this.centralTextView = centralTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the layout's views go directly into it.
   */
  @NonNull
  public static TextCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to a non-null parent. Its result is not kept, since bind
    // works on parent.
    inflater.inflate(R.layout.text_card_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TextCardBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.central_text_view;
      TextView centralTextView = ViewBindings.findChildViewById(rootView, id);
      if (centralTextView == null) {
        break missingId;
      }
      // No cast: the root stays a plain View, whatever kind of container the parent is.
      return new TextCardBinding(rootView, centralTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

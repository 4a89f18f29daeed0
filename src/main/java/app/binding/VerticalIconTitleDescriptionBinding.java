/*
 * Binds vertical_icon_title_description_view, rooted at a MaterialCardView, to an inner
 * ConstraintLayout plus icon, title, description and button views. inflate builds the tree and
 * forwards it to bind. bind checks five ids in a fixed order and throws, naming the first missing
 * one; otherwise it casts the root and constructs the binding. Unlike several sibling bindings,
 * the inner layout here is a separate descendant, not the root stored twice.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class VerticalIconTitleDescriptionBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Plain android.widget.TextView, unlike the library TextView used in some other bindings.
   */
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView titleIcon;

  @NonNull
  public final TextView titleText;

  /**
   * The view with id try_again_button must be a MaterialButton or a subclass, or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final MaterialButton tryAgainButton;

  /**
   * Found by id verticalIconTitleDescriptionLayout beneath the card root, so it is a different
   * object from rootView. Removing that id from the layout makes bind throw.
   */
  @NonNull
  public final ConstraintLayout verticalIconTitleDescriptionLayout;

  public VerticalIconTitleDescriptionBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView description,
      @NonNull ImageView titleIcon, @NonNull TextView titleText,
      @NonNull MaterialButton tryAgainButton,
      @NonNull ConstraintLayout verticalIconTitleDescriptionLayout) {
    this.rootView = rootView;
    this.description = description;
    this.titleIcon = titleIcon;
    this.titleText = titleText;
    this.tryAgainButton = tryAgainButton;
    this.verticalIconTitleDescriptionLayout = verticalIconTitleDescriptionLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalIconTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated card rather than parent, so bind gets the right
    // root. A true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.vertical_icon_title_description_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalIconTitleDescriptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Lookup order sets which id the error names. With description and titleText both absent, id
      // still holds description at the break, so only description is reported.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.titleIcon;
      ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      MaterialButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      id = R.id.verticalIconTitleDescriptionLayout;
      ConstraintLayout verticalIconTitleDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (verticalIconTitleDescriptionLayout == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after all five lookups pass. A wrong root type
      // therefore throws ClassCastException here rather than the missing-view error.
      return new VerticalIconTitleDescriptionBinding((MaterialCardView) rootView,
          description, titleIcon, titleText, tryAgainButton, verticalIconTitleDescriptionLayout);
    }
    // getResourceName gives the failing id's package:type/entry name, for example ending in
    // id/titleIcon, for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

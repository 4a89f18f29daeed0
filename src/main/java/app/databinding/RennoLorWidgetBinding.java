/*
 * Holds typed references to each view RennoLorWidget drives: the heading and info icon, the price
 * and variation texts, the no-data message, the period radio group with its four buttons, and the
 * buy and sell buttons. inflate builds the layout and calls bind. bind looks up each child below
 * the root in a fixed order and returns the binding only when all twelve are found; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.core.ui.widgets.Button;
import com.banking.nydig.R;

/**
 * Binds renno_lor_widget: the price, its change over the chosen period, the period buttons and the buy and sell buttons.
 */
public final class RennoLorWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView priceHeading;

  @NonNull
  public final ImageView priceInfoButton;

  @NonNull
  public final TextView currentPrice;

  @NonNull
  public final TextView priceVariation;

  /**
   * Shown by showNoDataState and hidden by showHistoricalData. It stays in the layout either way,
   * so it is still required here.
   */
  @NonNull
  public final TextView noDataText;

  /**
   * RennoLorWidget listens on this group and maps the checked button's id to a period. It matches
   * week, month and year by id and treats any other id as day.
   */
  @NonNull
  public final RadioGroup lookbackGroup;

  @NonNull
  public final RadioButton lookbackDay;

  @NonNull
  public final RadioButton lookbackWeek;

  @NonNull
  public final RadioButton lookbackMonth;

  @NonNull
  public final RadioButton lookbackYear;

  /**
   * Typed as the imported Button widget rather than android.widget.Button; RennoLorWidget calls
   * setStyleProvider on it.
   */
  @NonNull
  public final Button buyButton;

  @NonNull
  public final Button sellButton;

  /**
   * Private: each instance comes from bind, so all twelve fields are non-null.
   */
  private RennoLorWidgetBinding(@NonNull LinearLayout rootView, @NonNull TextView priceHeading, @NonNull ImageView priceInfoButton, @NonNull TextView currentPrice, @NonNull TextView priceVariation, @NonNull TextView noDataText, @NonNull RadioGroup lookbackGroup, @NonNull RadioButton lookbackDay, @NonNull RadioButton lookbackWeek, @NonNull RadioButton lookbackMonth, @NonNull RadioButton lookbackYear, @NonNull Button buyButton, @NonNull Button sellButton) {
    this.rootView = rootView;
    this.priceHeading = priceHeading;
    this.priceInfoButton = priceInfoButton;
    this.currentPrice = currentPrice;
    this.priceVariation = priceVariation;
    this.noDataText = noDataText;
    this.lookbackGroup = lookbackGroup;
    this.lookbackDay = lookbackDay;
    this.lookbackWeek = lookbackWeek;
    this.lookbackMonth = lookbackMonth;
    this.lookbackYear = lookbackYear;
    this.buyButton = buyButton;
    this.sellButton = sellButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RennoLorWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RennoLorWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params to the root, and the add is done by hand, so a true
    // attachToParent needs a non-null parent. RennoLorWidget calls this with itself as parent and
    // true.
    View root = inflater.inflate(R.layout.renno_lor_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RennoLorWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Checks run in field order and stop at the first gap. If both currentPrice and buyButton
      // were absent, the message would name currentPrice.
      id = R.id.priceHeading;
      TextView priceHeading = ViewBindings.findChildViewById(rootView, id);
      if (priceHeading == null) {
        break missingId;
      }

      id = R.id.priceInfoButton;
      ImageView priceInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (priceInfoButton == null) {
        break missingId;
      }

      id = R.id.currentPrice;
      TextView currentPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentPrice == null) {
        break missingId;
      }

      id = R.id.priceVariation;
      TextView priceVariation = ViewBindings.findChildViewById(rootView, id);
      if (priceVariation == null) {
        break missingId;
      }

      id = R.id.noDataText;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.lookbackGroup;
      RadioGroup lookbackGroup = ViewBindings.findChildViewById(rootView, id);
      if (lookbackGroup == null) {
        break missingId;
      }

      id = R.id.lookbackDay;
      RadioButton lookbackDay = ViewBindings.findChildViewById(rootView, id);
      if (lookbackDay == null) {
        break missingId;
      }

      id = R.id.lookbackWeek;
      RadioButton lookbackWeek = ViewBindings.findChildViewById(rootView, id);
      if (lookbackWeek == null) {
        break missingId;
      }

      id = R.id.lookbackMonth;
      RadioButton lookbackMonth = ViewBindings.findChildViewById(rootView, id);
      if (lookbackMonth == null) {
        break missingId;
      }

      id = R.id.lookbackYear;
      RadioButton lookbackYear = ViewBindings.findChildViewById(rootView, id);
      if (lookbackYear == null) {
        break missingId;
      }

      id = R.id.buyButton;
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.sellButton;
      Button sellButton = ViewBindings.findChildViewById(rootView, id);
      if (sellButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new RennoLorWidgetBinding((LinearLayout) rootView, priceHeading, priceInfoButton, currentPrice, priceVariation, noDataText, lookbackGroup, lookbackDay, lookbackWeek, lookbackMonth, lookbackYear, buyButton, sellButton);
    }
    // Reached only by a break, with id still holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

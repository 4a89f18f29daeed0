/*
 * Gives typed access to one location entry: five TextViews and a Button inside a LinearLayout
 * root. The inflate overloads build the view from the layout, optionally attach it to a parent,
 * and pass it to bind. bind resolves the children by id in a fixed order and builds the binding
 * only when all six are found. The binding holds view references, not any location data.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds debug_geofence_item_location (one recorded location of the debug geofence map: its time, id, position and
 * accuracy, and the button that shows it).
 */
public final class DebugGeofenceItemLocationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView locationCardName;

  @NonNull
  public final TextView locationCardGuid;

  @NonNull
  public final TextView locationCardLat;

  @NonNull
  public final TextView locationCardLng;

  @NonNull
  public final TextView locationCardAccuracy;

  @NonNull
  public final Button locationCardShowBtn;

  /**
   * Called only from bind, after all six lookups have succeeded.
   */
  private DebugGeofenceItemLocationBinding(@NonNull LinearLayout rootView, @NonNull TextView locationCardName, @NonNull TextView locationCardGuid, @NonNull TextView locationCardLat, @NonNull TextView locationCardLng, @NonNull TextView locationCardAccuracy, @NonNull Button locationCardShowBtn) {
    this.rootView = rootView;
    this.locationCardName = locationCardName;
    this.locationCardGuid = locationCardGuid;
    this.locationCardLat = locationCardLat;
    this.locationCardLng = locationCardLng;
    this.locationCardAccuracy = locationCardAccuracy;
    this.locationCardShowBtn = locationCardShowBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugGeofenceItemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugGeofenceItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent, so inflate returns the layout root rather than
    // the parent; addView then attaches it when requested and needs parent to be non-null.
    View root = inflater.inflate(R.layout.debug_geofence_item_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugGeofenceItemLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so after a break it points at the view that was
    // not found.
    missingId: {
      id = R.id.locationCardName;
      TextView locationCardName = ViewBindings.findChildViewById(rootView, id);
      if (locationCardName == null) {
        break missingId;
      }

      id = R.id.locationCardGuid;
      TextView locationCardGuid = ViewBindings.findChildViewById(rootView, id);
      if (locationCardGuid == null) {
        break missingId;
      }

      id = R.id.locationCardLat;
      TextView locationCardLat = ViewBindings.findChildViewById(rootView, id);
      if (locationCardLat == null) {
        break missingId;
      }

      id = R.id.locationCardLng;
      TextView locationCardLng = ViewBindings.findChildViewById(rootView, id);
      if (locationCardLng == null) {
        break missingId;
      }

      id = R.id.locationCardAccuracy;
      TextView locationCardAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (locationCardAccuracy == null) {
        break missingId;
      }

      id = R.id.locationCardShowBtn;
      Button locationCardShowBtn = ViewBindings.findChildViewById(rootView, id);
      if (locationCardShowBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DebugGeofenceItemLocationBinding((LinearLayout) rootView, locationCardName, locationCardGuid, locationCardLat, locationCardLng, locationCardAccuracy, locationCardShowBtn);
    }
    // With locationCardLng absent, the name, guid and lat lookups pass, the block breaks at lng,
    // and the message ends in id/locationCardLng.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

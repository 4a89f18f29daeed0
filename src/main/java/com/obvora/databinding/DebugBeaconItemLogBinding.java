/*
 * Exposes the seven TextViews of one log row as final fields under a LinearLayout root. inflate
 * turns the layout into a view and bind checks each id in declaration order, so a row either binds
 * completely or throws NullPointerException naming the first missing id. The binding only stores
 * references; setting the texts is up to the code that holds it.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binds debug_beacon_item_log (one beacon log of the debug screen).
 */
public final class DebugBeaconItemLogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView idbEvent;

  @NonNull
  public final TextView idbTime;

  @NonNull
  public final TextView idbUuid;

  @NonNull
  public final TextView idbMajorMinor;

  @NonNull
  public final TextView idbStatus;

  @NonNull
  public final TextView idbStatusMessage;

  /**
   * Looked up by R.id.idgDetails, so the layout must use that exact id name for bind to succeed.
   */
  @NonNull
  public final TextView idgDetails;

  private DebugBeaconItemLogBinding(@NonNull LinearLayout rootView, @NonNull TextView idbEvent, @NonNull TextView idbTime, @NonNull TextView idbUuid, @NonNull TextView idbMajorMinor, @NonNull TextView idbStatus, @NonNull TextView idbStatusMessage, @NonNull TextView idgDetails) {
    this.rootView = rootView;
    this.idbEvent = idbEvent;
    this.idbTime = idbTime;
    this.idbUuid = idbUuid;
    this.idbMajorMinor = idbMajorMinor;
    this.idbStatus = idbStatus;
    this.idbStatusMessage = idbStatusMessage;
    this.idgDetails = idgDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugBeaconItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent layout params; same as passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugBeaconItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row itself; addView attaches it on request
    // and throws NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.debug_beacon_item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugBeaconItemLogBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups in sequence; a null at any step skips the rest, so only the first missing id
    // is reported even when several are absent.
    missingId: {
      id = R.id.idbEvent;
      TextView idbEvent = ViewBindings.findChildViewById(rootView, id);
      if (idbEvent == null) {
        break missingId;
      }

      id = R.id.idbTime;
      TextView idbTime = ViewBindings.findChildViewById(rootView, id);
      if (idbTime == null) {
        break missingId;
      }

      id = R.id.idbUuid;
      TextView idbUuid = ViewBindings.findChildViewById(rootView, id);
      if (idbUuid == null) {
        break missingId;
      }

      id = R.id.idbMajorMinor;
      TextView idbMajorMinor = ViewBindings.findChildViewById(rootView, id);
      if (idbMajorMinor == null) {
        break missingId;
      }

      id = R.id.idbStatus;
      TextView idbStatus = ViewBindings.findChildViewById(rootView, id);
      if (idbStatus == null) {
        break missingId;
      }

      id = R.id.idbStatusMessage;
      TextView idbStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (idbStatusMessage == null) {
        break missingId;
      }

      id = R.id.idgDetails;
      TextView idgDetails = ViewBindings.findChildViewById(rootView, id);
      if (idgDetails == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new DebugBeaconItemLogBinding((LinearLayout) rootView, idbEvent, idbTime, idbUuid, idbMajorMinor, idbStatus, idbStatusMessage, idgDetails);
    }
    // If idbStatus and idgDetails are both absent, id stops at R.id.idbStatus and only that name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of one beacon entry: two TextViews and two Buttons under a LinearLayout root.
 * The inflate overloads produce the root and bind fills the fields through id lookups in a fixed
 * order, throwing on the first absent view. A returned binding therefore never has a null field.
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
 * Binds debug_beacon_item (one beacon card of the debug beacon map: its ids, trigger and copy).
 */
public final class DebugBeaconItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView beaconCardUuid;

  @NonNull
  public final TextView beaconCardMajorMinor;

  @NonNull
  public final Button beaconCardTriggerBtn;

  @NonNull
  public final Button beaconCardCopyBtn;

  private DebugBeaconItemBinding(@NonNull LinearLayout rootView, @NonNull TextView beaconCardUuid, @NonNull TextView beaconCardMajorMinor, @NonNull Button beaconCardTriggerBtn, @NonNull Button beaconCardCopyBtn) {
    this.rootView = rootView;
    this.beaconCardUuid = beaconCardUuid;
    this.beaconCardMajorMinor = beaconCardMajorMinor;
    this.beaconCardTriggerBtn = beaconCardTriggerBtn;
    this.beaconCardCopyBtn = beaconCardCopyBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugBeaconItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugBeaconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false; the manual addView attaches
    // it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.debug_beacon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugBeaconItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a normal run returns from inside it, so the code after it runs only when a
    // lookup returned null.
    missingId: {
      id = R.id.beaconCardUuid;
      TextView beaconCardUuid = ViewBindings.findChildViewById(rootView, id);
      if (beaconCardUuid == null) {
        break missingId;
      }

      id = R.id.beaconCardMajorMinor;
      TextView beaconCardMajorMinor = ViewBindings.findChildViewById(rootView, id);
      if (beaconCardMajorMinor == null) {
        break missingId;
      }

      id = R.id.beaconCardTriggerBtn;
      Button beaconCardTriggerBtn = ViewBindings.findChildViewById(rootView, id);
      if (beaconCardTriggerBtn == null) {
        break missingId;
      }

      id = R.id.beaconCardCopyBtn;
      Button beaconCardCopyBtn = ViewBindings.findChildViewById(rootView, id);
      if (beaconCardCopyBtn == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DebugBeaconItemBinding((LinearLayout) rootView, beaconCardUuid, beaconCardMajorMinor, beaconCardTriggerBtn, beaconCardCopyBtn);
    }
    // With beaconCardCopyBtn absent, the first three lookups succeed, id is left at
    // R.id.beaconCardCopyBtn, and the message ends in id/beaconCardCopyBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

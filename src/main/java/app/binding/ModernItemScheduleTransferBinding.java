package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.tab.components.TextView;

/**
 * Binds modern_item_schedule_transfer, the modern-UI row of a scheduled transfer; the same views as the classic row.
 */
public final class ModernItemScheduleTransferBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView srtAmount;

  @NonNull
  public final TextView srtDate;

  @NonNull
  public final TextView srtFrequency;

  @NonNull
  public final TextView srtFromAccount;

  /**
   * Looked up by id below the root, so it is a separate view from containerLayout.
   */
  @NonNull
  public final LinearLayout srtListContainer;

  /**
   * Same object as rootView, because bind takes it by casting the root, not by id.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView srtMemo;

  @NonNull
  public final TextView srtToAccount;

  @NonNull
  public final LinearLayout transferRemoveButton;

  @NonNull
  public final TextView transferRemoveButtonText;

  /**
   * All arguments after rootView share one of two types, so their order matters. For example,
   * swapping srtFromAccount and srtToAccount compiles and shows each account in the other's place.
   */
  public ModernItemScheduleTransferBinding(@NonNull LinearLayout rootView, @NonNull TextView srtAmount,
      @NonNull TextView srtDate, @NonNull TextView srtFrequency, @NonNull TextView srtFromAccount,
      @NonNull LinearLayout srtListContainer, @NonNull LinearLayout containerLayout,
      @NonNull TextView srtMemo, @NonNull TextView srtToAccount,
      @NonNull LinearLayout transferRemoveButton,
      @NonNull TextView transferRemoveButtonText) {
    this.rootView = rootView;
    this.srtAmount = srtAmount;
    this.srtDate = srtDate;
    this.srtFrequency = srtFrequency;
    this.srtFromAccount = srtFromAccount;
    this.srtListContainer = srtListContainer;
    this.containerLayout = containerLayout;
    this.srtMemo = srtMemo;
    this.srtToAccount = srtToAccount;
    this.transferRemoveButton = transferRemoveButton;
    this.transferRemoveButtonText = transferRemoveButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * inflate passes false and adds the root by hand, so parent must be non-null when attachToParent
   * is true.
   */
  @NonNull
  public static ModernItemScheduleTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modern_item_schedule_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModernItemScheduleTransferBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.srt_amount;
      TextView srtAmount = ViewBindings.findChildViewById(rootView, id);
      if (srtAmount == null) {
        break missingId;
      }

      id = R.id.srt_date;
      TextView srtDate = ViewBindings.findChildViewById(rootView, id);
      if (srtDate == null) {
        break missingId;
      }

      id = R.id.srt_frequency;
      TextView srtFrequency = ViewBindings.findChildViewById(rootView, id);
      if (srtFrequency == null) {
        break missingId;
      }

      id = R.id.srt_from_account;
      TextView srtFromAccount = ViewBindings.findChildViewById(rootView, id);
      if (srtFromAccount == null) {
        break missingId;
      }

      id = R.id.srt_list_container;
      LinearLayout srtListContainer = ViewBindings.findChildViewById(rootView, id);
      if (srtListContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the first five
      // children were already found.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.srt_memo;
      TextView srtMemo = ViewBindings.findChildViewById(rootView, id);
      if (srtMemo == null) {
        break missingId;
      }

      id = R.id.srt_to_account;
      TextView srtToAccount = ViewBindings.findChildViewById(rootView, id);
      if (srtToAccount == null) {
        break missingId;
      }

      // The remove control is a LinearLayout, not a Button. Its label is the separate
      // transfer_remove_btn_text view.
      id = R.id.transfer_remove_btn;
      LinearLayout transferRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (transferRemoveButton == null) {
        break missingId;
      }

      id = R.id.transfer_remove_btn_text;
      TextView transferRemoveButtonText = ViewBindings.findChildViewById(rootView, id);
      if (transferRemoveButtonText == null) {
        break missingId;
      }

      // This cast yields the same object as containerLayout, so the rootView and containerLayout
      // fields are equal.
      return new ModernItemScheduleTransferBinding((LinearLayout) rootView, srtAmount, srtDate,
          srtFrequency, srtFromAccount, srtListContainer, containerLayout, srtMemo, srtToAccount,
          transferRemoveButton, transferRemoveButtonText);
    }
    // Reached only through a break, with id naming the first required child not found in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the fragment_pelno_via_request_code layout: an account title
 * view, buttons to change account and to get a code, a progress bar, two linear layouts, two text
 * views for the code and its expiry, and a timer image. Both inflate overloads inflate the layout
 * and hand the root to bind. bind looks up each of the nine children by id and builds the binding
 * only when all of them are found, so every public field is non-null once an instance exists. A
 * layout that lacks one of those ids fails inside bind rather than at the view's first use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.components.AccountTitleView;

import com.banking.bankinglibrary.R;

/**
 * Binds fragment_pelno_via_request_code: the chosen account, the code request and the code with its expiry.
 */
public final class FragmentPelnoViaRequestCodeBinding implements ViewBinding {
  /**
   * The inflated root, which bind casts to LinearLayout; getRoot returns it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AccountTitleView pelnoViaRequestCodeAccount;

  @NonNull
  public final Button pelnoViaRequestCodeBtnChangeAccount;

  @NonNull
  public final LinearLayout pelnoViaRequestCodeLayoutInfo;

  @NonNull
  public final ProgressBar pelnoViaRequestCodeProgress;

  @NonNull
  public final LinearLayout pelnoViaRequestCodeLayoutCode;

  @NonNull
  public final TextView pelnoViaRequestCodeTxtCode;

  @NonNull
  public final ImageView pelnoViaRequestCodeImgTimer;

  @NonNull
  public final TextView pelnoViaRequestCodeTxtExpires;

  @NonNull
  public final Button pelnoViaRequestCodeBtnGetCode;

  private FragmentPelnoViaRequestCodeBinding(@NonNull LinearLayout rootView, @NonNull AccountTitleView pelnoViaRequestCodeAccount, @NonNull Button pelnoViaRequestCodeBtnChangeAccount, @NonNull LinearLayout pelnoViaRequestCodeLayoutInfo, @NonNull ProgressBar pelnoViaRequestCodeProgress, @NonNull LinearLayout pelnoViaRequestCodeLayoutCode, @NonNull TextView pelnoViaRequestCodeTxtCode, @NonNull ImageView pelnoViaRequestCodeImgTimer, @NonNull TextView pelnoViaRequestCodeTxtExpires, @NonNull Button pelnoViaRequestCodeBtnGetCode) {
    this.rootView = rootView;
    this.pelnoViaRequestCodeAccount = pelnoViaRequestCodeAccount;
    this.pelnoViaRequestCodeBtnChangeAccount = pelnoViaRequestCodeBtnChangeAccount;
    this.pelnoViaRequestCodeLayoutInfo = pelnoViaRequestCodeLayoutInfo;
    this.pelnoViaRequestCodeProgress = pelnoViaRequestCodeProgress;
    this.pelnoViaRequestCodeLayoutCode = pelnoViaRequestCodeLayoutCode;
    this.pelnoViaRequestCodeTxtCode = pelnoViaRequestCodeTxtCode;
    this.pelnoViaRequestCodeImgTimer = pelnoViaRequestCodeImgTimer;
    this.pelnoViaRequestCodeTxtExpires = pelnoViaRequestCodeTxtExpires;
    this.pelnoViaRequestCodeBtnGetCode = pelnoViaRequestCodeBtnGetCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the returned root is left detached.
   */
  @NonNull
  public static FragmentPelnoViaRequestCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPelnoViaRequestCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // is false, so attaching happens below through addView, and bind receives the same root either
    // way. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pelno_via_request_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPelnoViaRequestCodeBinding bind(@NonNull View rootView) {
    // Lookups run in field order, and id is reassigned before each one. When a child is null, the
    // break leaves id naming that child. For example, if the account view and change button are
    // found but pelnoViaRequestCodeLayoutInfo is not, the exception names that resource.
    int id;
    missingId: {
      id = R.id.pelnoViaRequestCodeAccount;
      AccountTitleView pelnoViaRequestCodeAccount = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeAccount == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeBtnChangeAccount;
      Button pelnoViaRequestCodeBtnChangeAccount = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeBtnChangeAccount == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeLayoutInfo;
      LinearLayout pelnoViaRequestCodeLayoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeLayoutInfo == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeProgress;
      ProgressBar pelnoViaRequestCodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeProgress == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeLayoutCode;
      LinearLayout pelnoViaRequestCodeLayoutCode = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeLayoutCode == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeTxtCode;
      TextView pelnoViaRequestCodeTxtCode = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeTxtCode == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeImgTimer;
      ImageView pelnoViaRequestCodeImgTimer = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeImgTimer == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeTxtExpires;
      TextView pelnoViaRequestCodeTxtExpires = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeTxtExpires == null) {
        break missingId;
      }

      id = R.id.pelnoViaRequestCodeBtnGetCode;
      Button pelnoViaRequestCodeBtnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (pelnoViaRequestCodeBtnGetCode == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new FragmentPelnoViaRequestCodeBinding((LinearLayout) rootView, pelnoViaRequestCodeAccount, pelnoViaRequestCodeBtnChangeAccount, pelnoViaRequestCodeLayoutInfo, pelnoViaRequestCodeProgress, pelnoViaRequestCodeLayoutCode, pelnoViaRequestCodeTxtCode, pelnoViaRequestCodeImgTimer, pelnoViaRequestCodeTxtExpires, pelnoViaRequestCodeBtnGetCode);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

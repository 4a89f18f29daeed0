/*
 * Binds the icon_header_sub_header layout: an ImageView and two TextViews under a LinearLayout
 * root. The constructor is private, so instances come only from bind, either directly or through
 * inflate. inflate never attaches; it inflates against parent and passes the unattached root to
 * bind. bind looks the three children up in a fixed order and stops at the first one that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

/**
 * Binds icon_header_sub_header: an icon beside a header and a sub header (IconWithHeaderAndSubHeaderView).
 * inflate(inflater, parent) does not attach: the view adds the root itself.
 */
public final class IconHeaderSubHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView viewIconHeaderSubImgIcon;

  @NonNull
  public final TextView viewIconHeaderSubTxtHeader;

  @NonNull
  public final TextView viewIconHeaderSubTxtSubHeader;

  private IconHeaderSubHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView viewIconHeaderSubImgIcon,
      @NonNull TextView viewIconHeaderSubTxtHeader, @NonNull TextView viewIconHeaderSubTxtSubHeader) {
    this.rootView = rootView;
    this.viewIconHeaderSubImgIcon = viewIconHeaderSubImgIcon;
    this.viewIconHeaderSubTxtHeader = viewIconHeaderSubTxtHeader;
    this.viewIconHeaderSubTxtSubHeader = viewIconHeaderSubTxtSubHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconHeaderSubHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // parent only supplies layout params for the root here; the caller must add the root to a view
    // group itself.
    return bind(inflater.inflate(R.layout.icon_header_sub_header, parent, false));
  }

  @NonNull
  public static IconHeaderSubHeaderBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so when a nested check fails it still holds the id
    // that was just searched for.
    int id = R.id.view_icon_header_sub_img_icon;
    ImageView icon = ViewBindings.findChildViewById(rootView, id);
    if (icon != null) {
      id = R.id.view_icon_header_sub_txt_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header != null) {
        id = R.id.view_icon_header_sub_txt_sub_header;
        TextView subHeader = ViewBindings.findChildViewById(rootView, id);
        if (subHeader != null) {
          return new IconHeaderSubHeaderBinding((LinearLayout) rootView, icon, header, subHeader);
        }
      }
    }
    // Reached only when a lookup returned null. For example, if the icon and header are found but
    // the sub header is not, id still holds view_icon_header_sub_txt_sub_header, and that name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed access to the profile_linking_disclosure layout: a LinearLayout root, a WebView for the
 * disclosure content and an IFSButton to accept it. bind checks the two children in order, WebView
 * first, and throws naming the first one missing. inflate just builds the tree and calls bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.bankinglibrary.components.IFSButton;

/**
 * Binds profile_linking_disclosure: the disclosure's WebView above its accept button.
 */
public final class ProfileLinkingDisclosureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final WebView disclosureWebView;

  @NonNull
  public final IFSButton acceptButton;

  public ProfileLinkingDisclosureBinding(@NonNull LinearLayout rootView,
      @NonNull WebView disclosureWebView, @NonNull IFSButton acceptButton) {
    this.rootView = rootView;
    this.disclosureWebView = disclosureWebView;
    this.acceptButton = acceptButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLinkingDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_linking_disclosure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLinkingDisclosureBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a check fails id still holds the id that
    // failed. For example, it holds accept_button when only the button is absent.
    int id = R.id.disclosure_web_view;
    WebView disclosureWebView = ViewBindings.findChildViewById(rootView, id);
    if (disclosureWebView != null) {
      id = R.id.accept_button;
      IFSButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton != null) {
        // Reached only with both views found; the root must be a LinearLayout for the cast.
        return new ProfileLinkingDisclosureBinding((LinearLayout) rootView, disclosureWebView, acceptButton);
      }
    }
    // Either miss falls through the nested ifs to here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

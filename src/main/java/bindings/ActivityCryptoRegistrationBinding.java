/*
 * View binding for the crypto registration layout. inflate builds the view tree, and bind looks up
 * the three required children, wrapping the toolbar and progress includes in their own bindings.
 * If any child is missing, bind throws a NullPointerException naming that id's resource name, so a
 * binding exists only when all three were found.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;
import com.banking.nydig.flow.registration.view.CryptoRegistrationView;
import databinding.CryptoProgressBinding;
import databinding.ToolbarBinding;

/**
 * Binds activity_crypto_registration: the registration screen's toolbar, spinner and sign-up widget.
 */
public final class ActivityCryptoRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final CryptoProgressBinding loadingLayout;

  @NonNull
  public final CryptoRegistrationView registrationWidget;

  private ActivityCryptoRegistrationBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbarLayout, @NonNull CryptoProgressBinding loadingLayout, @NonNull CryptoRegistrationView registrationWidget) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.loadingLayout = loadingLayout;
    this.registrationWidget = registrationWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCryptoRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCryptoRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards when asked. That way the returned
    // root is always the layout's own root view, never the parent.
    View root = inflater.inflate(R.layout.activity_crypto_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCryptoRegistrationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The include's binding is built only after its root view has been found.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.loadingLayout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      CryptoProgressBinding binding_loadingLayout = CryptoProgressBinding.bind(loadingLayout);

      id = R.id.registrationWidget;
      CryptoRegistrationView registrationWidget = ViewBindings.findChildViewById(rootView, id);
      if (registrationWidget == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; a root of any other type throws ClassCastException.
      return new ActivityCryptoRegistrationBinding((LinearLayout) rootView, binding_toolbarLayout, binding_loadingLayout, registrationWidget);
    }
    // id still holds the lookup that failed. For example, if the toolbar is found but the spinner
    // is not, it is R.id.loadingLayout and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or binds the e-bill enrollment layout: a RelativeLayout root holding a submit button
 * and a WebView. Both inflate paths end in bind, which looks up each required child by ID. It then
 * either returns a binding holding the root and both children or throws naming the missing ID.
 * inflate passes no parent, so the root comes back detached and with no container layout params.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.IFSButton;

/**
 * View binding for the `R.layout.ebill_enrollment_web_layout` layout file.
 */
public final class EbillEnrollmentWebBinding implements ViewBinding {

    public final RelativeLayout root;
    public final IFSButton submitButton;
    public final WebView webView;

    public EbillEnrollmentWebBinding(RelativeLayout root,
                              IFSButton submitButton,
                              WebView webView) {
        this.root = root;
        this.submitButton = submitButton;
        this.webView = webView;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    public static EbillEnrollmentWebBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, so parent only supplies layout params, then adds the view
     * itself when asked; attachToParent true needs a non-null parent.
     */
    public static EbillEnrollmentWebBinding inflateWithParent(LayoutInflater inflater,
                                                              ViewGroup parent,
                                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.ebill_enrollment_web_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EbillEnrollmentWebBinding bind(View rootView) {
        int id;
        // id always holds the ID last looked up, so after a break it names the first missing
        // child: if the button is found but the WebView is not, the message names
        // ebill_enrollment_web_view.
        missingId:
        {
            id = R.id.ebill_enrollment_web_submit;
            IFSButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.ebill_enrollment_web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new EbillEnrollmentWebBinding((RelativeLayout) rootView, submitButton, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates or binds the profile-switching disclosure screen, whose ConstraintLayout root holds a
 * card, header and description texts, a disclosure layout with a WebView, and an acknowledge
 * button. inflate always ends in bind, which resolves eight children by ID in a fixed order and
 * throws on the first one absent, naming it in the message. The rootLayout field is not looked up;
 * it is the root view itself, so root and rootLayout refer to one object. A root that is not a
 * ConstraintLayout fails the cast with ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.IFSButton;

/**
 * View binding for the `R.layout.profile_switching_disclosure_layout` layout file.
 */
public final class ProfileSwitchingDisclosureBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final CardView disclosureCardView;
    public final LinearLayout disclosureView;
    /**
     * Alias of root: bind casts the same root view for both fields, so this is not a separate
     * child.
     */
    public final ConstraintLayout rootLayout;
    public final IFSButton acknowledgeButton;
    public final TextView description;
    public final TextView disclosureHeader;
    public final LinearLayout disclosureLayout;
    public final WebView disclosureWebView;
    public final TextView header;

    public ProfileSwitchingDisclosureBinding(ConstraintLayout root,
                                      CardView disclosureCardView,
                                      LinearLayout disclosureView,
                                      ConstraintLayout rootLayout,
                                      IFSButton acknowledgeButton,
                                      TextView description,
                                      TextView disclosureHeader,
                                      LinearLayout disclosureLayout,
                                      WebView disclosureWebView,
                                      TextView header) {
        this.root = root;
        this.disclosureCardView = disclosureCardView;
        this.disclosureView = disclosureView;
        this.rootLayout = rootLayout;
        this.acknowledgeButton = acknowledgeButton;
        this.description = description;
        this.disclosureHeader = disclosureHeader;
        this.disclosureLayout = disclosureLayout;
        this.disclosureWebView = disclosureWebView;
        this.header = header;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates without attaching, so parent only supplies layout params, then adds the view to it
     * when attachToParent is true; that case needs a non-null parent.
     */
    public static ProfileSwitchingDisclosureBinding inflate(LayoutInflater inflater,
                                                            ViewGroup parent,
                                                            boolean attachToParent) {
        View root = inflater.inflate(R.layout.profile_switching_disclosure_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileSwitchingDisclosureBinding bind(View rootView) {
        int id;
        // Each lookup reassigns id before searching, so a break leaves id at the child that was
        // not found; if the card and disclosure view exist but the acknowledge button does not,
        // the message names switch_profile_acknowledge_continue_button.
        missingId:
        {
            id = R.id.disclosure_cardView;
            CardView disclosureCardView = ViewBindings.findChildViewById(rootView, id);
            if (disclosureCardView == null) {
                break missingId;
            }

            id = R.id.disclosure_View;
            LinearLayout disclosureView = ViewBindings.findChildViewById(rootView, id);
            if (disclosureView == null) {
                break missingId;
            }

            // Taken from the root rather than looked up, so this step cannot break out and does
            // not change which ID gets reported.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.switch_profile_acknowledge_continue_button;
            IFSButton acknowledgeButton = ViewBindings.findChildViewById(rootView, id);
            if (acknowledgeButton == null) {
                break missingId;
            }

            id = R.id.switch_profile_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.switch_profile_disclosure_header;
            TextView disclosureHeader = ViewBindings.findChildViewById(rootView, id);
            if (disclosureHeader == null) {
                break missingId;
            }

            id = R.id.switch_profile_disclosure_layout;
            LinearLayout disclosureLayout = ViewBindings.findChildViewById(rootView, id);
            if (disclosureLayout == null) {
                break missingId;
            }

            id = R.id.switch_profile_disclosure_webView;
            WebView disclosureWebView = ViewBindings.findChildViewById(rootView, id);
            if (disclosureWebView == null) {
                break missingId;
            }

            id = R.id.switch_profile_header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null views.
            return new ProfileSwitchingDisclosureBinding((ConstraintLayout) rootView, disclosureCardView,
                    disclosureView, rootLayout, acknowledgeButton, description, disclosureHeader,
                    disclosureLayout, disclosureWebView, header);
        }
        // Converts the failing integer ID to its resource name so the NullPointerException message
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

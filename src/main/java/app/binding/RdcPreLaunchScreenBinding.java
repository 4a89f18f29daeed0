/*
 * Inflates or binds a screen whose ConstraintLayout root holds a single error-message TextView;
 * inflate always ends in bind, which requires that child and throws otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class RdcPreLaunchScreenBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView errorMessageView;

    public RdcPreLaunchScreenBinding(ConstraintLayout rootView,
                                      TextView errorMessageView) {
        this.rootView = rootView;
        this.errorMessageView = errorMessageView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true the parent must be non-null; inflation never attaches, so the
     * parent only lends layout params until the addView here.
     */
    public static RdcPreLaunchScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rdc_pre_launch_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RdcPreLaunchScreenBinding bind(View rootView) {
        int id;
        // With one lookup, a break can only mean rdc_error_msg_tv is absent, and the message names
        // that ID; a root that is not a ConstraintLayout fails the cast instead.
        missingId:
        {
            id = R.id.rdc_error_msg_tv;
            TextView errorMessageView = ViewBindings.findChildViewById(rootView, id);
            if (errorMessageView == null) {
                break missingId;
            }

            return new RdcPreLaunchScreenBinding((ConstraintLayout) rootView, errorMessageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

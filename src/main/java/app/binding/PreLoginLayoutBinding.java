/*
 * Binds pre_login_layout, whose root is a FrameLayout holding one ComposeView. Callers either
 * inflate the layout here or pass an already inflated root to bind. Both paths end in bind, which
 * looks up the ComposeView and fails at once if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class PreLoginLayoutBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final ComposeView preLoginComposeView;

    public PreLoginLayoutBinding(FrameLayout rootView, ComposeView preLoginComposeView) {
        this.rootView = rootView;
        this.preLoginComposeView = preLoginComposeView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PreLoginLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PreLoginLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater build layout params from the parent,
        // while the add happens below. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.pre_login_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PreLoginLayoutBinding bind(View rootView) {
        int id = R.id.pre_login_compose_view;
        ComposeView preLoginComposeView = ViewBindings.findChildViewById(rootView, id);
        if (preLoginComposeView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new PreLoginLayoutBinding((FrameLayout) rootView, preLoginComposeView);
    }
}

/*
 * Inflates or binds a screen whose RelativeLayout root holds a bottom navigation include, a
 * FrameLayout called rnFrame and an included toolbar. bind finds each child by ID and wraps the
 * two included views in their own bindings, so callers reach the inner views through
 * bottomNavigation and toolbar. A missing child makes bind throw a NullPointerException naming its
 * ID. contentLayout is the root itself, not a looked-up child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class ReactNativeLayoutBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final BottomNavigationBinding bottomNavigation;

    public final RelativeLayout contentLayout;

    public final FrameLayout rnFrame;

    public final SsoToolbarBinding toolbar;

    public ReactNativeLayoutBinding(RelativeLayout rootView,
                                     BottomNavigationBinding bottomNavigation,
                                     RelativeLayout contentLayout,
                                     FrameLayout rnFrame,
                                     SsoToolbarBinding toolbar) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.contentLayout = contentLayout;
        this.rnFrame = rnFrame;
        this.toolbar = toolbar;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent, so the returned root is detached.
     */
    public static ReactNativeLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent; inflation never attaches, so the parent only
     * supplies layout params before the explicit addView.
     */
    public static ReactNativeLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.react_native_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ReactNativeLayoutBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.bottom_nav_include;
            View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }
            // Built before the remaining lookups, so if rn_frame or sso_page_toolbar is missing
            // this binding is discarded; a view that is not a BottomNavigationView throws
            // ClassCastException inside BottomNavigationBinding.bind.
            BottomNavigationBinding bottomNavBinding = BottomNavigationBinding.bind(bottomNavigation);

            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = R.id.rn_frame;
            FrameLayout rnFrame = ViewBindings.findChildViewById(rootView, id);
            if (rnFrame == null) {
                break missingId;
            }

            id = R.id.sso_page_toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The toolbar include is wrapped like the bottom navigation, and this is the last step
            // before construction.
            SsoToolbarBinding bindingToolbar = SsoToolbarBinding.bind(toolbar);

            return new ReactNativeLayoutBinding((RelativeLayout) rootView, bottomNavBinding,
                    contentLayout, rnFrame, bindingToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

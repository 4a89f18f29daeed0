/*
 * Wraps an already inflated BottomNavigationView as a view binding; it has no inflate step, so the
 * enclosing layout's binding passes in the view it found.
 */
package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationBinding implements ViewBinding {
    public final BottomNavigationView rootView;

    public BottomNavigationBinding(BottomNavigationView rootView) {
        this.rootView = rootView;
    }

    @Override
    public BottomNavigationView getRoot() {
        return rootView;
    }

    /**
     * Null throws NullPointerException; any other view type fails the cast.
     */
    public static BottomNavigationBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new BottomNavigationBinding((BottomNavigationView) rootView);
    }
}

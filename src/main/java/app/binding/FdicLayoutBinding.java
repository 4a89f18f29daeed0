/*
 * Inflates or binds the FDIC layout: a LinearLayout root with an image, a progress bar and a
 * checked text view. inflate always routes through bind, which finds each child by ID in a fixed
 * order and throws on the first one absent, naming it. The container field is not looked up; it is
 * the root itself cast to LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

public final class FdicLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final AppCompatImageView imageView;

    /**
     * Same object as rootView; bind assigns both from the one root view.
     */
    public final LinearLayout container;

    public final ProgressBar progressBar;

    public final AppCompatCheckedTextView textView;

    public FdicLayoutBinding(LinearLayout rootView,
                              AppCompatImageView imageView,
                              LinearLayout container,
                              ProgressBar progressBar,
                              AppCompatCheckedTextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.container = container;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent true needs a non-null parent; the view is inflated unattached, so parent only
     * supplies layout params, and is added here.
     */
    public static FdicLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fdic_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FdicLayoutBinding bind(View rootView) {
        int id;
        // Lookups run image, progress bar, text view, and id is reassigned before each, so after a
        // break it holds the first missing ID; for example, a missing progress bar yields a
        // message naming fdic_progress_bar.
        missingId:
        {
            id = R.id.fdic_image_view;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            LinearLayout container = (LinearLayout) rootView;

            id = R.id.fdic_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.fdic_text_view;
            AppCompatCheckedTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            return new FdicLayoutBinding((LinearLayout) rootView, imageView, container, progressBar, textView);
        }
        // getResourceName turns the integer ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

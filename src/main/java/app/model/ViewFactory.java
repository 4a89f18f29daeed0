/*
 * Creates and binds Android views from a Context, exposes a long view type, and receives the
 * Activity on attach.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface ViewFactory {
    View createView(View itemView, Context context);
    long getViewType();
    View bindView(View view, Context context);
    void onAttach(Activity activity);
}

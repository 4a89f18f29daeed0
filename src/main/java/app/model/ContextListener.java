/*
 * Single callback that hands an Android Context to the implementer on attach.
 */
package app.model;

import android.content.Context;

public interface ContextListener {
    void onAttach(Context context);
}

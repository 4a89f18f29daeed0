/*
 * Abstract base type for display information that subclasses fill from an Android Context.
 */
package app.rdc.screen;

import android.content.Context;

public abstract class DisplayInfo {
    public abstract void load(Context context);
}

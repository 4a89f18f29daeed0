package loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

/**
 * The P2P screens' access to the device's contacts: the context and loader manager the contact
 * loads run on, and whether the contacts were loaded (kept across a restart of the screen).
 */
public class DataLoader {

    private static final String KEY_CONTACTS_LOADED = "p2p_data_loader_contacts_loaded";

    public final Context context;
    public final LoaderManager loaderManager;
    public boolean contactsLoaded;

    public DataLoader(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(KEY_CONTACTS_LOADED, contactsLoaded);
        }
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            contactsLoaded = savedState.getBoolean(KEY_CONTACTS_LOADED, false);
        }
    }
}

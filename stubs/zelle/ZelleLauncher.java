// Stand-in for the Fiserv Zelle SDK's launcher: builds the fragment that hosts the Zelle screens (here a plain placeholder screen).
package zelle;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zelleconfig.PowerConfig;

/**
 * Creates the Zelle fragment for a configuration; the placeholder names the institution and
 * product it was started for, and says whether the configuration is enabled.
 */
public class ZelleLauncher {

    private final Activity activity;
    private final PowerConfig config;

    public ZelleLauncher(Activity activity, PowerConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public Fragment createFragment() {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putString("text", "Zelle (" + config.product + ", " + config.institutionId + ")"
                + (config.isEnabled() ? "" : " is not enabled"));
        args.putString("token", config.token); // the user's token, with which the SDK's screens ask the Zelle service
        fragment.setArguments(args);
        return fragment;
    }

    /** The screen the launcher's fragment shows. */
    public static class PlaceholderFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(getArguments() == null ? "Zelle" : getArguments().getString("text"));
            return text;
        }
    }
}

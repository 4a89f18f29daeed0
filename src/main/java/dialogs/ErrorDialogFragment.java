/*
 * Builds a non-cancelable alert from the title, icon, message and event kept in its arguments, and
 * pressing OK posts that event on the bus from Utils.getEventBus(). Because everything is stored
 * in the arguments Bundle, the dialog can be rebuilt from it after the fragment is recreated.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/** An error alert whose OK posts the given event on the app's event bus (its screen subscribes to it). */
public class ErrorDialogFragment extends DialogFragment {

    public static ErrorDialogFragment newInstance(String title, int iconId, String message, Parcelable event) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("iconId", iconId);
        args.putString("message", message);
        args.putParcelable("event", event);
        fragment.setArguments(args);
        // With cancel off, back presses and outside taps leave the dialog open, so OK is how it
        // closes, and closing that way posts the event.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setIcon(Math.max(args.getInt("iconId"), 0)) // -1: no icon
                .setMessage(args.getString("message"))
                .setPositiveButton(R.string.AlertButton_OK, (dialog, which) -> Utils.getEventBus().post(args.getParcelable("event")))
                .create();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}

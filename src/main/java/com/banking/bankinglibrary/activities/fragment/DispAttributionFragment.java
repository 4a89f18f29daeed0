/*
 * Runs a screen that checks Google Play services on first creation and, when something is wrong,
 * shows a dialog chosen by the kind of problem; every one of these dialogs leads out of the
 * screen. onActivityCreated maps the Play services state to a dialog id. onCreateDialog builds
 * either a plain message dialog or the Play services error dialog for that id. exitAttribution
 * decides where to go based on session state and intent extras. The pendingExit flag ties the
 * dismissal of the Play services dialog to the next onResume, which then exits.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.navigation2.AppNavigator;

import playservices.PlayServicesUtils;
import app.session.SessionState;
import app.ui2.BankingFragment;
import app.ui2.HistoryActivity;

public class DispAttributionFragment extends HiltDispAttributionFragment {

    /**
     * Passed to AccountsLauncher when leaving with an active session, so it must be set before
     * exitAttribution takes that path.
     */
    public AppNavigator attributionHelper;
    /**
     * When this flag is true, the attribution screen is exited on the next resume.
     */
    public boolean pendingExit = false;

    /**
     * The dialog cannot be cancelled, so its single OK button, which exits the screen, is the only
     * way to close it.
     */
    public Dialog createMessageDialog(final int titleResourceId, final int messageResourceId){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PlatformUtils.asContext(getActivity()));

        builder.setCancelable(false);
        builder.setNeutralButton(R.string.okStatus, new ExitClickListener());
        builder.setTitle(titleResourceId);
        builder.setMessage(messageResourceId);

        return builder.create();
    }

    /**
     * Leave the attribution screen.
     */
    public void exitAttribution(){
        // With intent extras present, an active session goes to the accounts screen and an
        // inactive one follows the HistoryActivity pop-back intent, each clearing the back stack.
        // Without extras neither launch happens. finishScreen runs in every case.
        Bundle extras = getActivity().getIntent().getExtras();
        if(BankingFragment.isSessionActive() && extras != null){
            AccountsLauncher.launchAccounts(attributionHelper, getActivity(), null);
            clearBackStack();
        }
        else if(!BankingFragment.isSessionActive()  && extras != null){
            startActivity(HistoryActivity.popBackIntent(getApplicationContext()));
            clearBackStack();
        }
        finishScreen();
        return;
    }

    @Override
    public Dialog onCreateDialog(final int id){
        Dialog dialog;

        // Ids 10 and 30 show the generic maps message. Ids 20, 40, 50 and 60 ask
        // GoogleApiAvailability for its own dialog for the current status code, with request code
        // 10. Id 70 shows the invalid-service message, and any other id goes to the base class.
        switch(id){
            case 10:
            case 30:
                dialog = createMessageDialog(R.string.AlertTitle_Sorry, R.string.AlertMessage_gmapv2);
                break;

            case 20:
            case 40:
            case 50:
            case 60:
            {
                int errorCode = PlayServicesUtils.getStatusCode(getApplicationContext());
                dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 10);

                // A dismissal only marks pendingExit, which defers the exit to onResume, while a
                // cancel exits at once.
                if(dialog != null){
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(final DialogInterface dialog){
                            // exit on the next onResume()
                            pendingExit = true;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(final DialogInterface dialog){
                            // Exit the attribution screen since the dialog was cancelled
                            exitAttribution();
                        }
                    });
                }
                else{
                    // No error dialog for this code.
                    dialog = createMessageDialog(R.string.AlertTitle_Sorry, R.string.AlertMessage_gmapv2);
                }
            }
            break;

            case 70:
                dialog = createMessageDialog(R.string.AlertTitle_Sorry, R.string.AlertMessage_google_service_invalid);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onKeyEvent(final int keyCode, final KeyEvent event){
        // Checks the event's own key code rather than the keyCode parameter; back leaves the
        // screen and is consumed.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            exitAttribution();
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    /**
     * @param saved {@link Bundle} containing the fragment's previously saved
     *                                  state, or null if no previous state was saved.
     */
    @Override
    public void onActivityCreated(final Bundle saved) {
        super.onActivityCreated(saved);
        // Navigation is shown only while a user is logged in.
        if(!SessionState.getInstance().isLoggedIn()){
            setNavigationVisibility(View.GONE);
        }
        else{
            setNavigationVisibility(View.VISIBLE);
        }

        // Configure the display view.
        TextView view = (TextView) findView(R.id.attribution_text);
        boolean deprecated = PlayServicesUtils.isDeprecated(getApplicationContext());
        // In the deprecated state the screen only shows the text "deprecated" and no dialog, even
        // on first creation.
        if(deprecated){
            view.setText("deprecated");
        }
        else if(saved == null){
            int errorCode = PlayServicesUtils.getStatusCode(getApplicationContext());
            boolean invalid = PlayServicesUtils.isVersionValid(getApplicationContext());
            // The checks run in order and only the first match shows a dialog. For example, an
            // installed package with status SERVICE_DISABLED shows 60 even if isVersionValid
            // returns false. Id 30 covers any non-success status left after all earlier checks.
            if(!PlayServicesUtils.isInstalled(getApplicationContext())){
                showDialog(10);
            }
            else if(errorCode == ConnectionResult.SERVICE_MISSING){
                showDialog(40);
            }
            else if(errorCode == ConnectionResult.SERVICE_DISABLED){
                showDialog(60);
            }
            else if(errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
                showDialog(50);
            }
            else if(errorCode == ConnectionResult.SERVICE_INVALID){
                showDialog(70);
            }
            else if(!invalid){
                showDialog(20);
            }
            else if(errorCode != ConnectionResult.SUCCESS){
                showDialog(30);
            }
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        // Inflated without a parent; the view is stored in the inherited rootView as well as
        // returned.
        return rootView = createInflater(inflater).inflate(R.layout.disp_attribution_common, null);
    }

    @Override
    public void onResume(){
        super.onResume();

        if(pendingExit){
            exitAttribution();
            // Cleared after exiting, so a later resume does not exit a second time.
            pendingExit = false;
        }
    }

    // Used to react to user click on dialog.
    public final class ExitClickListener implements DialogInterface.OnClickListener{

        /**
         * Every dialog built by createMessageDialog leaves the screen through this listener.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which){
            exitAttribution();
            return;
        }

    }
}

package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens: gives a fragment the activity-side calls its screens make (dialogs
 * by id, window, intent, loading state) through its host controller, and the hooks the
 * controller calls back.
 */
public abstract class BaseBankingFragment extends Fragment {

    /** What a fragment asks of the activity that holds it (IFSActivityController). */
    public interface Host {
        void showCallerDialog(int id, Bundle bundle);

        void setHeaderVisibility(int visibility);

        void setLoading(boolean loading);
    }

    public Host getHost2() {
        Activity activity = getActivity();
        return activity instanceof Host ? (Host) activity : null;
    }

    public Context getHostContext() {
        return getActivity();
    }

    /** The holding activity, set on attach, for the screens that read it as a field. */
    public Context hostContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = getActivity();
    }

    /** The application's context, for the helpers a screen hands a long-lived context to. */
    public Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    public ComponentName startService(Intent intent) {
        return requireContext().startService(intent);
    }

    public boolean stopService(Intent intent) {
        return requireContext().stopService(intent);
    }

    public Object getService(String name) {
        return requireActivity().getSystemService(name);
    }

    public Object getSystemService(String name) {
        return getService(name);
    }

    public Window getActivityWindow() {
        return requireActivity().getWindow();
    }

    public Window getWindow() {
        return getActivityWindow();
    }

    public View getCurrentFocus() {
        return requireActivity().getCurrentFocus();
    }

    public Intent getActivityIntent() {
        return requireActivity().getIntent();
    }

    public View findActivityView(int id) {
        return requireActivity().findViewById(id);
    }

    /** The screen's inflated root; screens set it in onCreateView. */
    public View rootView;

    /** A view of this screen: looked up in rootView, else in the fragment's view. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = rootView != null ? rootView : getView();
        return root != null ? (T) root.findViewById(id) : null;
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishScreen() {
        finishActivity();
    }

    /** Shows dialog id: the host finds this fragment by class name and asks it for the dialog. */
    public void showDialog(int id) {
        Host host = getHost2();
        if (host != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Caller Fragment", getClass().getName());
            host.showCallerDialog(id, bundle);
        }
    }

    @SuppressWarnings("deprecation")
    public void removeDialog(int id) {
        Activity activity = getActivity();
        if (activity != null && id != -1) {
            activity.removeDialog(id);
        }
    }

    public void showLoading() {
        Host host = getHost2();
        if (host != null) {
            host.setLoading(true);
        }
    }

    public void hideLoading() {
        Host host = getHost2();
        if (host != null) {
            host.setLoading(false);
        }
    }

    /** Asks the host controller to show its title again. */
    public void refreshTitle() {
        if (getActivity() instanceof IFSActivityController) {
            ((IFSActivityController) getActivity()).refreshTitle();
        }
    }

    /** Shows or hides the host's header controls (a View visibility value). */
    public void setHeaderVisibility(int visibility) {
        Host host = getHost2();
        if (host != null) {
            host.setHeaderVisibility(visibility);
        }
    }

    public Dialog createDialog(int id) {
        return onCreateDialog(id);
    }

    public void prepareDialog(int id, Dialog dialog) {
        onPrepareDialog(id, dialog);
    }

    public Dialog onCreateDialog(int id) {
        return null;
    }

    public void onPrepareDialog(int id, Dialog dialog) {
    }

    /** Called by the controller once the activity has set up its fragments. */
    public void onReady() {
    }

    public void onExitScreen() {
    }

    public void onBack() {
    }

    public boolean onBackAction() {
        return false;
    }

    public boolean onKeyEvent(int id, KeyEvent event) {
        return false;
    }

    /** The controller offers each key event to its screens first; true consumes it. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /** The controller's activity was started again with a new intent. */
    public void onNewIntent(Intent intent) {
    }

    /** The controller came back from the background. */
    public void onActivityResumed() {
    }

    /** The controller asks its screens to reload their data. */
    public void onRefresh() {
    }

    public void onNetworkEvent(Message message) {
    }

    public boolean onSessionTimeout(int sessionTimeoutType) {
        return false;
    }

    /** Runs a session timeout that was held back while the screen was not in front. */
    public void notifySessionTimeout() {
        onSessionTimeout(0);
    }

    public void beforeLogout() {
    }

    /** The orientation this screen asks its activity for (BaseActivity applies it). */
    public int getPreferredOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** The screen's number (the post-login prompts give theirs); 0 for a screen with none. */
    public int getScreenId() {
        return 0;
    }
}

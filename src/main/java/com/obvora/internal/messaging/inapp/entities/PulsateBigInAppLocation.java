/*
 * Shows full-screen popups that ask the user to allow foreground or background location. A public
 * entry point posts work to the activity's content view. That work runs on the UI thread, inflates
 * a binding, sizes a PopupWindow to the display and shows it from the bottom. The layout stays
 * hidden until a second post binds its two buttons and reveals it. Opt-in turns on location
 * updates and may request runtime permissions, while every way of closing the popup reports back
 * through the caller's listener.
 */
package com.obvora.internal.messaging.inapp.entities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;

import c0.b_2;

import com.obvora.databinding.BigInAppMessageBackgroundLocationBinding;
import com.obvora.databinding.BigInAppMessageLocationBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

public class PulsateBigInAppLocation {

    private final Activity mActivity;
    private final LayoutInflater mLayoutInflater;
    private final int mRequestCode;
    /**
     * The request code is handed to each requestPermissions call, so the activity's
     * permission-result callback can tell these requests apart from its own.
     */
    public PulsateBigInAppLocation(Activity mActivity, int mRequestCode) {
        this.mActivity = mActivity;
        this.mRequestCode = mRequestCode;
        ViewGroup contentViewParent = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The inflater is taken from the content view's context, so popup layouts inflate with
        // that context's theme and resources.
        this.mLayoutInflater = LayoutInflater.from(contentViewParent.getContext());
    }


    private void showLocationPopup(ViewGroup contentViewParent, PulsateOnSingleClickListener listener) {
        BigInAppMessageLocationBinding locationPermissionBinding = BigInAppMessageLocationBinding.inflate(mLayoutInflater);
        // It is kept invisible so no button can be seen or tapped before its handler is set in the
        // posted step below.
        locationPermissionBinding.getRoot().setVisibility(View.INVISIBLE);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The size is the full display width and 10 pixels less than the display height, for
        // example 1080 by 2390 on a 1080 by 2400 display. The true flag makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(locationPermissionBinding.getRoot(), size.x, size.y-10, true);
        popupWindow.showAtLocation(contentViewParent, Gravity.BOTTOM, 0, 0);
        // Every dismissal other than a button tap reaches the listener with a null view and an
        // empty string.
        popupWindow.setOnDismissListener(() -> {
            listener.onSingleClick(null, "");
        });

        // Posting to the popup's root defers binding and reveal to a later UI message, after
        // showAtLocation has run.
        locationPermissionBinding.getRoot().post(() -> bindLocationPermissionButtons(locationPermissionBinding, popupWindow, listener));
    }

    private void runLocationPopupOnUiThread(ViewGroup contentViewParent, PulsateOnSingleClickListener listener) {
        // When called from the posted work, this is already on the UI thread, so runOnUiThread
        // runs the show step at once rather than queueing it.
        mActivity.runOnUiThread(() -> showLocationPopup(contentViewParent,listener));
    }

    public void createLocationPermissionInApp(PulsateOnSingleClickListener listener) {
        ViewGroup contentViewParent = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Posting lets callers use this from any thread, because the popup is built only once the
        // content view's UI queue reaches this work.
        contentViewParent.post(() -> {
            runLocationPopupOnUiThread(contentViewParent,listener);
        });
    }

    private void bindLocationPermissionButtons(BigInAppMessageLocationBinding locationPermissionLayoutBinding, PopupWindow popupWindow, PulsateOnSingleClickListener listener) {
        locationPermissionLayoutBinding.getRoot().setVisibility(View.VISIBLE);
        locationPermissionLayoutBinding.btnOptIn.setOnClickListener(new PulsateOnSingleClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onSingleClick(View v, String optIn) {
                // optIn location
                Pulsate.mPulsateDaggerComponent.pulsateManager().setLocationUpdatesEnabled(true);
                // Clearing the dismiss listener first stops dismiss from also sending the
                // null-view callback, so the caller hears about this tap once, with the button's
                // view.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
                listener.onSingleClick(v,"");

                // On R and above only fine location is requested. On Q, fine and background are
                // requested together. In both cases nothing is requested if b_2.a already returns
                // PERMISSION_GRANTED. Below Q, fine location is requested with no such check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (b_2.a(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mRequestCode);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (b_2.a(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, mRequestCode);
                    }
                } else {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mRequestCode);
                }
            }
        });
        // Not now only closes the popup and reports the tap. It leaves location updates and
        // permissions untouched.
        locationPermissionLayoutBinding.btnNotNow.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v, String notNow) {
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
                listener.onSingleClick(v,"");
            }
        });
    }

    /**
     * Follows the same flow as showLocationPopup, but the buttons are bound inline in the posted
     * step and opt-in asks for background access.
     */
    private void showBackgroundLocationPopup(ViewGroup contentViewParent, PulsateOnSingleClickListener listener) {
        BigInAppMessageBackgroundLocationBinding locationPermissionLayoutBinding = BigInAppMessageBackgroundLocationBinding.inflate(mLayoutInflater);
        locationPermissionLayoutBinding.getRoot().setVisibility(View.INVISIBLE);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        PopupWindow popupWindow = new PopupWindow(locationPermissionLayoutBinding.getRoot(), size.x, size.y - 10, true);
        popupWindow.showAtLocation(contentViewParent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> listener.onSingleClick(null,""));

        locationPermissionLayoutBinding.getRoot().post(() -> {

            locationPermissionLayoutBinding.getRoot().setVisibility(View.VISIBLE);
            locationPermissionLayoutBinding.btnOptIn.setOnClickListener(new PulsateOnSingleClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onSingleClick(View v, String optIn) {
                    Pulsate.mPulsateDaggerComponent.pulsateManager().setLocationUpdatesEnabled(true);
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();
                    listener.onSingleClick(v,"");
                    // Below R this opt-in turns on location updates but requests no permission. On
                    // R and above, background location is requested alone, and only while b_2.a
                    // does not return PERMISSION_GRANTED.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (b_2.a(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, mRequestCode);
                        }
                    }
                }
            });

            locationPermissionLayoutBinding.btnNotNow.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View v, String notNow) {
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();
                    listener.onSingleClick(v,"");
                }
            });

        });
    }

    private void runBackgroundLocationPopupOnUiThread(ViewGroup contentViewParent, PulsateOnSingleClickListener listener) {
        mActivity.runOnUiThread(() -> showBackgroundLocationPopup(contentViewParent,listener));
    }

    /**
     * Public entry point for the background popup, usable from any thread for the same reason as
     * createLocationPermissionInApp.
     */
    public void createBackgroundLocationPermissionInApp(PulsateOnSingleClickListener listener) {
        ViewGroup contentViewParent = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentViewParent.post(() -> {
            runBackgroundLocationPopupOnUiThread(contentViewParent, listener);
        });
    }
}

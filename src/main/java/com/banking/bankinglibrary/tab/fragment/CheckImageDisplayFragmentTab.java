/*
 * Reuses the parent check image fragment with its own layout and takes over the back key, so
 * leaving the screen also resets the capture state.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.CheckImageDisplayFragment;

public class CheckImageDisplayFragmentTab extends CheckImageDisplayFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = createInflater(layoutInflater).inflate(R.layout.check_display_layout_tab, viewGroup, false);
        return this.rootView;
    }

    @Override
    public boolean onKeyEvent(int i, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK, and other keys fall through to the parent. On back,
        // capture state is reset before the screen finishes, and returning true consumes the
        // event.
        if (i != 4) {
            return super.onKeyEvent(i, keyEvent);
        }
        resetCaptureState();
        finishScreen();
        return true;
    }
}

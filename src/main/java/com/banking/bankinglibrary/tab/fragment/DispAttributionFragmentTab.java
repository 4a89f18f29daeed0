/*
 * Reuses the parent attribution fragment unchanged except for the layout it inflates.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.DispAttributionFragment;

public class DispAttributionFragmentTab extends DispAttributionFragment {
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With a null parent, the inflated root gets no layout params from a container, and the
        // fragment manager attaches the returned view itself.
        this.rootView = createInflater(layoutInflater).inflate(R.layout.disp_attribution_common_tab, null);
        return this.rootView;
    }
}

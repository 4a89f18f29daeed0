/*
 * Tablet variant of the out-of-band status screen. It supplies the tablet layout and also hides a
 * second bar image whenever the base hides a bar. For success it rewrites the shared response
 * layout: a go-to-account button, success texts, an adjusted top margin, and the number-related
 * rows hidden.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MFAOOBStatusFragment;
import com.banking.bankinglibrary.utils.Utils;

public class MFAOOBStatusFragmentTab extends MFAOOBStatusFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = resolveInflater(inflater).inflate(
                R.layout.mfa_response_layout_tab, null);

        return rootView;

    }

    @Override
    public final void hideHbar(int hbarId) {
        super.hideHbar(hbarId);

        // hbar2 is hidden whatever hbarId was passed; the null check lets layouts without it pass.
        ImageView hBar2 = (ImageView) findView(R.ViewIds.hbar2);
        if (hBar2 != null) {
            hBar2.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final void configureSuccessView() {
        Button btnCommon = (Button) findView(R.ViewIds.btn_common);
        View txtInfo = findView(R.ViewIds.txt_info);
        LinearLayout layoutNumbers = (LinearLayout) findView(R.ViewIds.layout_number);
        View txtUpdateNumbers = findView(R.ViewIds.txt_update_num);
        ImageView icoSuccess = (ImageView) findView(R.ViewIds.img_success);
        // These params must be RelativeLayout params, which means the layout view has to sit
        // inside a RelativeLayout or the cast fails.
        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) ((LinearLayout) findView(R.ViewIds.layout)).getLayoutParams();
        icoSuccess.setVisibility(View.VISIBLE);


        btnCommon.setOnClickListener(commonClickListener);
        btnCommon.setText(Utils.getString(R.string.mfa_go_to_account));
        ((TextView) txtInfo).setText(Utils.getString(R.string.mfa_success));
        ((TextView) txtInfo).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.Mfa_success_text_height));

        TextView success_remmber_device_message = (TextView) findView(R.ViewIds.txt_successMessage);
        success_remmber_device_message.setText(Utils.getString(R.string.mfa_success_remember_device_message));
        success_remmber_device_message.setVisibility(View.VISIBLE);
        // Only the top margin gets a value; left, right and bottom are set to 0.
        layParams.setMargins(0, (int) this.getResources().getDimension(R.dimen.Mfa_success_status_margin_top), 0, 0);

        // layout_number may be missing from the layout, so it is null-checked.
        if (null != layoutNumbers) {
            layoutNumbers.setVisibility(View.GONE);
        }
        txtUpdateNumbers.setVisibility(View.GONE);
        View tab_txt_header = findView(R.ViewIds.txt_phnum);
        tab_txt_header.setVisibility(View.GONE);
        TextView tab_success_header = (TextView) findView(R.ViewIds.txt_header_text);
        tab_success_header.setText(Utils.getString(R.string.identity_confirmed));
    }
}

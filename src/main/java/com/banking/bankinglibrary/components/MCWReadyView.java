/*
 * Shows a "money waiting" message built from a formatted amount. setAmountText formats the amount,
 * keeps the text and fills the message; the kept text is saved and restored with the view state,
 * and announceWaiting reads the message and a completion instruction aloud through accessibility.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

public class MCWReadyView extends LinearLayout {
    public TextView waitingText;
    /**
     * Null until setAmountText runs or state is restored, so announceWaiting before then formats
     * the message with null.
     */
    public String amountText;
    public McwUtils formatter = new McwUtils();

    public MCWReadyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        waitingText = (TextView) findViewById(R.id.waiting_text);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SuperclassState", super.onSaveInstanceState());
        // Only the amount text is saved; the message is rebuilt from it on restore.
        bundle.putString("AmountText", amountText);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("SuperclassState"));
            amountText = bundle.getString("AmountText");
            // Rebuilds the message from the restored amount, using the same format as
            // setAmountText.
            waitingText.setText(Utils.getFormattedString(R.string.mcw_money_waiting, amountText));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public final void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.mcw_ready_layout, this);
    }

    public void announceWaiting(){
        // The waiting message and the mcw_to_complete text are joined with one space into a single
        // announcement.
        announceForAccessibility(Utils.getFormattedString(R.string.mcw_money_waiting, amountText).concat(" ")
                .concat(Utils.getResourceString(R.string.mcw_to_complete)));
    }

    public void setAmountText(float amount) {
        amountText = formatter.formatAmount(amount);
        waitingText.setText(Utils.getFormattedString(R.string.mcw_money_waiting, amountText));
    }
}

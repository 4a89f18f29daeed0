// Stand-in for the bill-pay SDK's payee search field (com.di.mobilesdk, not served by any registry).
package com.di.mobilesdk.bp.addpayee;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.greenrobot.eventbus.EventBus;

import app.events.MutableText;
import events.SearchClearEvent;

/**
 * What she types is a search of the billers' directory: each change posts the text (MutableText)
 * and searches it (AddPayeeClient); an emptied field posts SearchClearEvent.
 */
public class MerchantSearchView extends AppCompatEditText {

    public MerchantSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                if (query.isEmpty()) {
                    EventBus.getDefault().post(new SearchClearEvent());
                } else {
                    MutableText text = new MutableText();
                    text.setText(query);
                    EventBus.getDefault().post(text);
                    AddPayeeClient.searchMerchants(query);
                }
            }
        });
    }
}

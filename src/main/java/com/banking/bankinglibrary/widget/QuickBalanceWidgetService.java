/*
 * Answers each widget's list-adapter request with a new BalanceWidgetFactory built from the
 * application context and that widget's intent.
 */
package com.banking.bankinglibrary.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.balance.BalanceWidgetFactory;

public class QuickBalanceWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new BalanceWidgetFactory(getApplicationContext(), intent);
    }
}

/*
 * Injects CryptoBuyController's dependencies through SheetInjector once a context becomes
 * available. The constructor registers a context listener that calls injectActivity, and the
 * injected31 flag turns any later call into a no-op.
 */
package com.banking.nydig.flow.buy.controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.nydig.flow.base.controller.BaseController;

import app.sheet.SheetInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_CryptoBuyController extends BaseController {
  private void registerContextListener() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_CryptoBuyController.this.injectActivity();
      }
    });
  }

  public Hilt_CryptoBuyController() {
    registerContextListener();
  }

  public boolean injected31 = false;

  @Override
  public void injectActivity() {
    if (!injected31) {
      // The flag is set before inject runs, so a repeat call made during injection also returns at
      // once.
      injected31 = true;
      ((SheetInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((CryptoBuyController) UnsafeCasts.unsafeCast(this)));
    }
  }
}

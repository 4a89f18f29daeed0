/*
 * The constructor calls registerContextListener, whose listener runs injectActivity when a context
 * becomes available. injectActivity takes this instance's component as a ScreenInjector and
 * injects the instance cast to DraviDexController.
 */
package com.banking.nydig.flow.trade.controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.nydig.flow.base.controller.BaseController;

import app.ui.ScreenInjector;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into DraviDexController once its context is available.
 */
public abstract class InfoUpdatesBaseController extends BaseController {
  private void registerContextListener() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InfoUpdatesBaseController.this.injectActivity();
      }
    });
  }

  public InfoUpdatesBaseController() {
    registerContextListener();
  }

  /**
   * Java runs this initializer before the constructor body, so the flag is already false when the
   * listener is registered.
   */
  public boolean injected = false;

  @Override
  public void injectActivity() {
    if (!injected) {
      injected = true;
      ((ScreenInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((DraviDexController) UnsafeCasts.unsafeCast(this)));
    }
  }
}

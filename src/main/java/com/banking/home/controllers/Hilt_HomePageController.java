/*
 * Injects HomePageController's dependencies through HomeInjector once a context becomes available.
 * The constructor registers a context listener that calls injectActivity, and the injected30 flag
 * turns any later call into a no-op.
 */
package com.banking.home.controllers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.home.HomeInjector;

import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_HomePageController extends IFSActivityController {
  private void registerContextListener() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_HomePageController.this.injectActivity();
      }
    });
  }

  public Hilt_HomePageController() {
    registerContextListener();
  }

  public boolean injected30 = false;

  @Override
  public void injectActivity() {
    if (!injected30) {
      // The flag is set before inject runs, so a repeat call made during injection also returns at
      // once.
      injected30 = true;
      ((HomeInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((HomePageController) UnsafeCasts.unsafeCast(this)));
    }
  }
}

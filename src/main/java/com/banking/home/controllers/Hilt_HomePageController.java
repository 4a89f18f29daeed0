package com.banking.home.controllers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import home.HomePageController_GeneratedInjector;

import com.banking.bankinglibrary.controller.IFSActivityController;

import injection.Casts;
import injection.ComponentManager;

/**
 * Base class that injects dependencies into HomePageController once its context is available.
 */
public abstract class Hilt_HomePageController extends IFSActivityController {
  private void registerContextListener() {
    // Injection is tied to context availability, so it happens when the activity gets its context.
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
    // The flag makes injection run only once, even when injectActivity is called again.
    if (!injected30) {
      injected30 = true;
      ((HomePageController_GeneratedInjector) ((ComponentManager) Casts.unsafeCast(this)).generatedComponent()).inject(((HomePageController) Casts.unsafeCast(this)));
    }
  }
}

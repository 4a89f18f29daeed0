package app.ui;

import com.banking.nydig.flow.trade.controller.DraviDexController;

/**
 * Injects the members of a DraviDexController (the activity component implements it).
 */
public interface ScreenInjector {
    void inject(DraviDexController target);
}

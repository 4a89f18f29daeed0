package app.dialog;

import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController;

/**
 * Injects the members of a DraviDexConfirmController (the activity component implements it).
 */
public interface DialogInjector {
    void inject(DraviDexConfirmController target);
}

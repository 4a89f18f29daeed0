package app.backnav;

import com.banking.nydig.flow.sell.controller.CryptoSellController;

/**
 * Injects the members of a CryptoSellController (the activity component implements it).
 */
public interface BackNavInjector {
    void inject(CryptoSellController target);
}

package app.sheet;

import com.banking.nydig.flow.buy.controller.CryptoBuyController;

/**
 * Injects the members of a CryptoBuyController (the activity component implements it).
 */
public interface SheetInjector {
    void inject(CryptoBuyController target);
}

package app.requests;

import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController;

/**
 * Injects the members of a RnFirstTimeSplashPageController (the activity component implements it).
 */
public interface RequestWriter {
    void inject(RnFirstTimeSplashPageController target);
}

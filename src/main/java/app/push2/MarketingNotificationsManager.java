package app.push2;

import android.app.Application;
import android.content.Context;

/**
 * Implemented by PulsateMarketingNotificationsManager and NoOpHooks; PulsateSetup picks one per
 * process.
 */
public interface MarketingNotificationsManager {

    void initialize(Application application);

    void startSession();

    void setLocationEnabled(boolean enabled);

    void setNotificationsEnabled(boolean enabled);

    void setUserId(String userId);

    void refresh();

    void flush();

    void resume();

    void pause();

    void sync();

    void reset();

    void attachContext(Context context);

    boolean isReady();

    int getStatus();

    boolean isRegistered();

    boolean isActive();

    /** Registered for marketing pushes, but the priming screen has not been answered with yes yet. */
    default boolean shouldShowPermissionPriming() {
        return isRegistered() && !isReady();
    }
}

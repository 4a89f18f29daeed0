/*
 * Implements MarketingNotificationsManager with bodies that do nothing and no fields, so calls
 * have no effect and need no setup order.
 */
package stubs;

import android.app.Application;
import android.content.Context;

import app.push2.MarketingNotificationsManager;

/**
 * Empty implementation of the marketing hooks.
 */
public class NoOpHooks implements MarketingNotificationsManager {
    /**
     * Each lifecycle and setter method below ignores its arguments.
     */
    @Override
    public void initialize(Application application) {
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
    }

    @Override
    public void startSession() {
    }

    @Override
    public void sync() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void pause() {
    }

    /**
     * Status queries return fixed values: 0 here, and false from isActive, isRegistered and
     * isReady, so callers see an inactive, unregistered, not-ready manager.
     */
    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}

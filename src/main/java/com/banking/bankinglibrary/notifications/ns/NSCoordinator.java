package com.banking.bankinglibrary.notifications.ns;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import text.TextHelper;

/**
 * Coordinator for the NS package.
 * Singleton class.
 *
 */
public class NSCoordinator {

    /**
     * Null until getOrCreateInstance() or setCustomerId() runs, and null again after reset().
     */
    public static NSCoordinator instance = null;
    public DestinationList destinationStore = null;
    public String customerId = null;
    /**
     * Holds at most one error per category. It is synchronized because NotifyTask threads and task
     * threads read and write it.
     */
    public final Map<NSEnum, NSErrorEvent> errorEvents = Collections.synchronizedMap(new HashMap<NSEnum, NSErrorEvent>());
    public final SerialExecutor executor = new SerialExecutor();
    /**
     * Weak references, so registering does not keep a listener alive. Cleared references are
     * skipped when notifying.
     */
    public final List<WeakReference<NSListener>> listeners = new LinkedList<WeakReference<NSListener>>();

    /**
     * Notifies all the listeners for the results or error events.
     *
     * @param isError true to notify of an error, false otherwise
     * @param field   the NS task category
     */
    public static void dispatchNotification(NSCoordinator coordinator, boolean isError, final NSEnum field) {
        coordinator.notifyListeners(isError, field);
    }

    public static NSCoordinator getInstance() {
        return instance;
    }

    /**
     * Performs MD5 "digest" on the string s and then extracts a nice readable
     * Hex string
     */
    public static String hashOf(String s) {
        // The digest bytes become a String and then its 32-bit hashCode, so the result is at most
        // 8 hex digits. A negative hash gives exactly 8, and a hash of 255 gives "ff". Any failure
        // falls back to the hash of s itself.
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(s.getBytes());
            String bs = new String(digester.digest());
            return Integer.toHexString(bs.hashCode());
        } catch (Throwable e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    /**
     * Returns the customer ID.
     *
     * @return the customer ID that may be null.
     */
    public static String getCustomerId() {
        return (instance != null) ? instance.customerId : null;
    }

    /**
     * Returns this device's push token, or null before one arrived.
     */
    public static String getPushId() {
        return app.push.PushRegistrar.getToken();
    }

    /**
     * Creates the single instance of the class if not yet created.
     */
    public static NSCoordinator getOrCreateInstance() {
        if (null == instance) {
            instance = new NSCoordinator();
        }
        return instance;
    }

    /**
     * Provides a String that identifies the device.
     *
     * @return the device brand and model, cut to 56 characters, followed by a hash of the build fingerprint.
     */
    public static String getDeviceInfo() {
        String brand = Build.BRAND;
        // Falls back to the manufacturer when the brand is empty or reported as "unknown".
        if (TextUtils.isEmpty(brand) || "unknown".equals(brand)) {
            brand = Build.MANUFACTURER;
        }

        String fingerprint = Build.FINGERPRINT;
        String rawDeviceInfo = brand + " " + Build.MODEL + " ";
        // The cut applies to brand, model and trailing space together, so the whole result is at
        // most 56 + 8 = 64 characters. When the cut happens, the space can be lost and the hash
        // follows the model directly.
        int limit = 56;
        rawDeviceInfo = (limit < rawDeviceInfo.length()) ? rawDeviceInfo.substring(0, limit) : rawDeviceInfo;
        return rawDeviceInfo + hashOf(fingerprint);
    }

    /**
     * Gather's phone parameters to describe the mobile device.
     *
     * @return A String that describes the user's Android device.
     */
    public static String getPhoneDetails() {
        String agent;
        try {
            // Any exception from the user-agent lookup falls back to product, hardware, model and
            // a formatted OS version.
            agent = Utils.getUserAgent(AppConstants.AppType.MOBILE);
        } catch (Exception e) {
            agent = Build.PRODUCT + "; "
                    + Build.HARDWARE + "; " + Build.MODEL + "; "
                    + Utils.getFormattedString(R.string.PhoneDetails, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        }
        return agent;
    }

    /**
     * Assigns the given customer ID.
     *
     * @param customerId the given customer ID that may be null.
     */
    public static void setCustomerId(final String customerId) {
        // Creates the instance if needed, so the customer ID is always stored.
        getOrCreateInstance();
        if (instance != null) {
            instance.customerId = customerId;
        }
    }

    /**
     * Resets the single instance of the class.
     */
    public static void reset() {
        // Clears the state, including cancelling queued and running tasks, before the instance is
        // dropped.
        if (instance != null) {
            instance.clearState();
            instance = null;
        }
    }

    public void addListener(final NSListener newListener) {
        // Skips the add if an equal listener that is still reachable is already registered.
        synchronized (listeners) {
            boolean found = false;
            for (WeakReference<NSListener> weak : listeners) {
                NSListener listener = weak.get();
                if (newListener.equals(listener)) {
                    found = true;
                    break;
                }
            }
            if (false == found) {
                WeakReference<NSListener> weakReference = new WeakReference<NSListener>(newListener);
                listeners.add(weakReference);
            }
        }
    }

    /**
     * Add a NSHandler task to the serial task queue.  Tasks are processed FIFO.
     *
     * @param handler whatcher of task.
     */
    public final void runTask(final AbstractNSHandler handler) {

        // Always remove the cached error message so that listeners don't
        // "race"
        this.errorEvents.remove(handler.getNSEnum());

        // Enqueue the task.
        this.executor.execute(handler);
    }

    /**
     * Initiate creating a destination with the designated destination ID and contact information.
     *
     * @param destinationId Server Subscription ID for notification
     * @param contactInfo   Contact information for the destination.
     */
    public void createDestination(final String destinationId, final String contactInfo) {
        if (TextHelper.isNotBlank(destinationId) &&
                TextHelper.isNotBlank(contactInfo)) {
            final NSDestinationSyncTask handler =
                    new NSDestinationSyncTask(customerId, contactInfo, 0, destinationId, this);
            runTask(handler);
        }
    }

    /**
     * Finds the server Destination ID for the destination that matches the
     * contact information.
     *
     * @param serverDestinationId currently configured Destination ID
     * @param contactInfo         Contact information for the destination.
     * @return The found destination.
     * @throws NSProcessException thrown if the destinations have not been loaded
     */
    public Destination findDestination(final String serverDestinationId,
                                       final String contactInfo)
            throws NSProcessException {
        // Looks up by server ID unless it is the "ID_NOT_SET" marker, then falls back to the PUSH
        // destination with matching contact info. Throws if no store has been set, and returns
        // null if the store is empty.
        Destination destination = null;
        if (null != this.destinationStore) {
            if (this.hasDestinations()) {
                if (!"ID_NOT_SET".equals(serverDestinationId)) {
                    destination = destinationStore.findDestinationById(serverDestinationId);
                }
                if (null == destination) {
                    destination = destinationStore.findDestination(Destination.Protocol.PUSH, contactInfo);
                }
            }
        } else {
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATIONS_LOADED);
        }
        return destination;
    }

    /**
     * Returns the NSErrorEvent for the specified NSEnum or null if not found.
     *
     * @param field the NS task category
     */
    public NSErrorEvent getErrorEvent(final NSEnum field) {
        return errorEvents.get(field);
    }

    /**
     * Checks if destinations exist.
     */
    public boolean hasDestinations() {
        return (null != this.destinationStore) && (this.destinationStore.getDestinationCount() > 0);
    }

    /**
     * Notifies all the listeners for the results or error events.
     *
     * @param isError true to notify of an error, false otherwise
     * @param field   the NS task category
     */
    public final void notifyListeners(final boolean isError, final NSEnum field) {
        // Callbacks run while the list lock is held. A listener must not add or remove listeners
        // from inside onError or onErrorCleared: on the same thread that would change the list
        // during iteration.
        synchronized (listeners) {
            // notify all listeners
            for (WeakReference<NSListener> weak : listeners) {
                NSListener listener = weak.get();
                if (listener != null) {
                    if (isError) {
                        listener.onNotificationError(field);
                    } else {
                        listener.onNotificationSuccess(field);
                    }
                }
            }
        }
    }

    /**
     * Notifies all listeners that an error has been cleared, provided there's no current error.
     *
     * @param field the NS task category
     */
    public void notifyErrorCleared(final NSEnum field) {
        // Listeners hear "cleared" only when no error is stored for this category at that moment.
        if (getErrorEvent(field) == null && !listeners.isEmpty()) {
            new NotifyTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, field);
        }
    }

    /**
     * Posts an error event and notifies any listeners in the background.
     *
     * @param field       the NS task category
     * @param errorEvents the error events to be stored, cannot be null
     */
    public void postError(final NSEnum field, final NSErrorEvent errorEvents) {
        // The error is stored before notifying, so listeners calling getErrorEvent() from the
        // callback find it.
        this.errorEvents.put(field, errorEvents);

        if (!listeners.isEmpty()) {
            // Make sure the notifications happen in the background.
            new NotifyTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, field);
        }
    }

    /**
     * Removes an existing destination from the destination store.
     *
     * @param destinationId The destination ID.
     */
    public void removeDestination(final String destinationId) {
        if (null != this.destinationStore) {
            this.destinationStore.removeDestinationById(destinationId);
        }
    }

    public void removeListener(final NSListener listener) {
        synchronized (listeners) {
            boolean found = false;
            Iterator<WeakReference<NSListener>> iter = listeners.iterator();
            // The loop stops right after the removal, so next() is never called again on the
            // changed list. Only the first match is removed.
            while (iter.hasNext() && false == found) {
                WeakReference<NSListener> nextWeak = iter.next();
                NSListener nextRef = nextWeak.get();
                if (listener.equals(nextRef)) {
                    found = true;
                    listeners.remove(nextWeak);
                }
            }
        }
    }

    /**
     * Updates an existing destination.
     *
     * @param destination the updated destination that cannot be null.
     */
    public void updateDestination(final Destination destination) {
        // Remove then add, so the store keeps one entry per ID. destination must not be null,
        // since getId() is called on it.
        if (null != this.destinationStore) {
            this.destinationStore.removeDestinationById(destination.getId());
            this.destinationStore.addDestination(destination);
        }
    }

    /**
     * Sets the destination store.
     *
     * @param destinationStore the destinations.
     */
    public synchronized void setDestinationStore(final DestinationList destinationStore) {
        this.destinationStore = destinationStore;
    }

    /**
     * Clean up of state.
     */
    public final void clearState() {
        // Tasks are cancelled first, then the store is emptied and dropped, then the customer ID
        // and cached errors are cleared.
        this.executor.cancelAll();
        if (null != this.destinationStore) {
            this.destinationStore.clearDestinations();
            this.destinationStore = null;
        }
        this.customerId = null;
        this.errorEvents.clear();
    }

    /**
     * Initiate the registration or update of the mobile device with NS servers.
     *
     * @param platform        Mobile
     * @param deviceType      Mobile type such as "Samsung", "HTC", "Apple"
     * @param trackingId      value passed on to the sync task
     * @param destinationId   Server Destination ID used for the notification destination
     */
    public void scheduleUpdate(final String platform,
                               final String deviceType,
                               final long trackingId,
                               final String destinationId) {
        // If platform or device type is blank, nothing is queued and no error is posted.
        if (TextHelper.isNotBlank(platform) &&
                TextHelper.isNotBlank(deviceType)) {
            // Enqueue the task.
            this.runTask(new NSDestinationSyncTask(platform, deviceType, trackingId, destinationId, this));
        }
    }

    /**
     * Enumeration of NS task categories.
     *
     * @see AbstractNSHandler
     */
    public enum NSEnum {
        UPDATE,
        CONVERT,
        DELETE,
        EXISTING;

        NSEnum() {
        }

        /**
         * Returns an array of all possible values for the enumeration.
         *
         * @return an array of the possible values for the enumeration.
         */
        public static NSEnum[] getAll() {
            // Returns a new array on each call. It must match the declared constants.
            return new NSEnum[]{UPDATE, CONVERT, DELETE, EXISTING};
        }
    }

    /**
     * Queue based thread based model for sending NS requests.
     * <p>
     * A queue based thread is needed so that we can send requests out in order.
     * Need to process all requests sequentially.
     */
    public static final class SerialExecutor implements Executor {
        /**
         * Queue of tasks to execute.
         */
        public final Queue<Runnable> tasks = new LinkedList<Runnable>();

        /**
         * Currently executing task.
         */
        public Runnable active = null;

        /**
         * Execute a single task, then proceed to next task.
         *
         * @param task Task to run
         */
        public final void runAndScheduleNext(final Runnable task) {
            // The finally block schedules the next task even when this one throws, so the queue
            // never stalls.
            try {
                task.run();
            } finally {
                this.scheduleNext();
            }
        }

        /**
         * Schedules next task if one is available.
         */
        public final void scheduleNext() {
            synchronized (this.tasks) {
                // Each task runs on its own new thread. active is the wrapping Runnable, not the
                // handler, and is non-null while a task is starting or running.
                this.active = this.tasks.poll();
                if (null != this.active) {
                    new Thread(this.active).start();
                }
            }
        }

        /**
         * Cancels currently running and all pending tasks.
         * Tries to cancel ns request handlers via reflection.
         */
        public void cancelAll() {
            synchronized (this.tasks) {
                this.tasks.clear();
                // The active task wraps its handler; reach the handler through the wrapper's fields
                if (this.active != null) {
                    // This relies on the wrapper built in execute() holding the handler as a
                    // field. Changing that wrapping stops cancel() from being reached.
                    Field[] declaredFields = this.active.getClass().getDeclaredFields();
                    for (Field field : declaredFields) {
                        try {
                            field.setAccessible(true);
                            Object o = field.get(this.active);
                            if (o instanceof AbstractNSHandler) {
                                AbstractNSHandler nsHandler = (AbstractNSHandler) o;
                                nsHandler.cancel();
                            }
                        } catch (Exception e) {
                            // if we've lost the reference due to concurrency it is ok just continue with next one
                        }
                    }
                    // cancel() only signals the handler; its thread runs on until it returns, and
                    // then its finally finds an empty queue.
                    this.active = null;
                }
            }
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.Executor#execute(java.lang.Runnable)
         */
        @Override
        public void execute(final Runnable task) {
            synchronized (this.tasks) {

                // The wrapper captures this reference, and cancelAll() finds it by reflection.
                Runnable command = task;

                // Wrap the task so that the next one is scheduled when it ends.
                this.tasks.add(() -> {
                            this.runAndScheduleNext(command);
                        }
                );

                // If we don't have anything active, let's get started!
                if (null == this.active) {
                    // Start only when idle; otherwise the running wrapper's finally will pick the
                    // task up.
                    this.scheduleNext();
                }
            }
        }
    }

    public static class NotifyTask extends AsyncTask<NSEnum, Void, Void> {
        public boolean isError;

        public NotifyTask(boolean isError) {
            this.isError = isError;
        }

        @Override
        public Void doInBackground(NSEnum... field) {
            // Only the first argument is read. Callers pass exactly one category.
            NSEnum nsEnum = field[0];
            // The instance may have been reset since the error was posted; then the notification
            // is dropped.
            if (null != getInstance()) {
                NSCoordinator.dispatchNotification(getInstance(), isError, nsEnum);
            }
            return null;
        }
    }
}

/*
 * Coordinates MAIS subscription and message work as a process-wide singleton, caching the
 * subscriptions, event types and messages its processors store through the setters. Each request
 * method builds a MAISProcessor, clears any earlier error for that processor's tag and queues it
 * on a ProcessExecutor. The executor runs one processor at a time, each on a new thread.
 * Processors report through postComplete and postError, which deliver to weakly held listeners on
 * the AsyncTask pool only after the reporting run has left the executor. shutdown stops the
 * executor and drops the singleton, so a later getInstance starts with empty caches.
 */
package com.banking.bankinglibrary.notifications.mais;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.message.Message;
import com.banking.bankinglibrary.model.datacontainer.message.Messages;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import notifications.mais.results.MAISErrorEvent;

public class MAISCoordinator {
    private static final String TAG = "MAISCoordinator";

    public enum MAISEnum { SUBSCRIPTIONS, UPDATE, SUBSCRIBE, UNSUBSCRIBE, MESSAGES, RESET }

    private static MAISCoordinator sMAISCoordinator;

    private Subscriptions mSubscriptions = null;
    private MessageEventTypes mEventTypes = null;
    private Messages mMessages = null;
    /**
     * Holds the latest error per process kind. postError sets it, queuing a processor with that
     * tag clears it, and postComplete checks it to suppress completion.
     */
    private final Map<MAISCoordinator.MAISEnum, MAISErrorEvent> mErrorMap =
            Collections.synchronizedMap(new HashMap<>());

    private final ProcessExecutor mExecutor = new ProcessExecutor();

    /**
     * Weak references let listeners be collected without removing themselves. Cleared entries stay
     * in the list and are skipped when notifying.
     */
    private final List<WeakReference<MAISCoordinatorListener>> mListeners = new LinkedList<>();

    /** Queue to synchronize process requests. */
    public static final class ProcessExecutor implements Executor {
        /**
         * Holds wrapped runnables waiting to start. It is also the monitor for all executor state
         * and for the wait in afterActiveRun.
         */
        private final Queue<Runnable> mProcessQueue = new LinkedList<>();
        private Runnable mActiveRunnable = null;

        private ProcessExecutor() {}

        @SuppressWarnings({"java:S108", "java:S127", "java:S2142"})
        private void scheduleNext() {
            synchronized(mProcessQueue) {
                // Runs with the lock held, either from execute when idle or from a finished
                // wrapper's finally block. Each item therefore starts only after the previous one
                // ends, giving serial order across separate threads.
                mActiveRunnable = mProcessQueue.poll();
                if (mActiveRunnable != null) {
                    new Thread(mActiveRunnable).start();
                }
                mProcessQueue.notifyAll(); // listeners waiting in afterActiveRun
            }
        }

        /**
         * The AsyncTask pool, reached only once the run active now has left this executor: a
         * listener told of a run's end or error no longer finds it in getProcessCount.
         */
        public Executor afterActiveRun() {
            // Captures the wrapper running now. When nothing runs, tasks from the returned
            // executor proceed at once.
            final Runnable active;
            synchronized (mProcessQueue) {
                active = mActiveRunnable;
            }
            return command -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                synchronized (mProcessQueue) {
                    // This loops on wait because notifyAll fires on every scheduleNext, and only a
                    // change away from the captured wrapper releases the task. An interrupt ends
                    // the task without running command.
                    while (active != null && mActiveRunnable == active) {
                        try {
                            mProcessQueue.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
                command.run();
            });
        }

        @Override
        public void execute(Runnable runnable) {
            synchronized (mProcessQueue) {
                // The wrapper's finally block starts the next item even when run throws.
                mProcessQueue.add(() -> {
                    try {
                        runnable.run();
                    } finally {
                        scheduleNext();
                    }
                });
                // Only an idle executor starts work here; otherwise the running wrapper's
                // completion picks this item up.
                if (mActiveRunnable == null) {
                    scheduleNext();
                }
            }
        }

        /**
         * Counts queued items plus the running one: one active and two queued gives 3.
         */
        public int getProcessCount() {
            synchronized(mProcessQueue) {
                int count = mProcessQueue.size();
                if (mActiveRunnable != null) {
                    count++;
                }
                return count;
            }
        }

        public void stop() {
        synchronized (mProcessQueue) {
            // Clearing drops processors not yet started. The running thread is not interrupted,
            // and its finally block still calls scheduleNext, which finds the queue empty.
            mProcessQueue.clear();
            if (mActiveRunnable != null) {
                // The active item is the wrapping lambda, so its fields are scanned reflectively
                // to reach the wrapped MAISProcessor and call stop on it. An exception on one
                // field is logged and the scan continues.
                for (Field field : mActiveRunnable.getClass().getDeclaredFields()) {
                    try {
                        field.setAccessible(true);
                        Object obj = field.get(mActiveRunnable);
                        if (obj instanceof MAISProcessor) {
                            MAISProcessor mp = (MAISProcessor) obj;
                            mp.stop();
                        }
                    }
                    catch(Exception e) {
                        Utils.logError(TAG, "An exception occurred accessing the lambda " +
                                "fields in the active runnable.", e);
                    }
                }
            }
        }
        }
    }

    /** Listener task for post complete and errors. */
    @SuppressLint("StaticFieldLeak")
    public static class ListenerTask extends AsyncTask<MAISCoordinator.MAISEnum, Void, Void> {
        private final MAISErrorEvent mErrorEvent;
        private final String mSubscriptionId;

        public ListenerTask(MAISErrorEvent errorEvent) {
            mErrorEvent = errorEvent;
            mSubscriptionId = null;
        }

        public ListenerTask(String subId) {
            mErrorEvent = null;
            mSubscriptionId = subId;
        }
        
		@SuppressWarnings("java:S107")
        @Override
        public Void doInBackground(MAISCoordinator.MAISEnum... params) {
            // Only the first parameter is read; further ones are ignored and an empty array would
            // throw.
            MAISCoordinator.MAISEnum process = params[0];
            // Once shutdown has cleared the singleton, nothing is delivered.
            if (MAISCoordinator.peekInstance() != null) {
                // The constructor used picks the callback: a null error event means completion
                // with the stored subscription id.
                if (mErrorEvent == null) {
                    MAISCoordinator.peekInstance().notifyListeners(process, mSubscriptionId);
                } else {
                    MAISCoordinator.peekInstance().notifyListeners(process, mErrorEvent);
                }
            }
            return null;
        }
    }

    private void addProcessor(MAISProcessor mp) {
        // Dropping the tag's previous error before queuing keeps an earlier failure from
        // suppressing a retry's completion.
        mErrorMap.remove(mp.getTag());
        mExecutor.execute(mp);
    }

	private void notifyListeners(MAISEnum process, MAISErrorEvent errorEvent) {
        synchronized(mListeners) {
            // Iterating a copy lets callbacks call addListener or removeListener on this thread
            // without disturbing the loop. The lock stays held while callbacks run.
            for (WeakReference<MAISCoordinatorListener> weakListener : new ArrayList<>(mListeners)) {
                MAISCoordinatorListener listener = weakListener.get();
                if (listener != null) {
                    listener.onMAISError(process, errorEvent);
                }
            }
        }
    }

    private void notifyListeners(MAISEnum process, String subscriptionId ) {
        synchronized(mListeners) {
            for (WeakReference<MAISCoordinatorListener> weakListener : new ArrayList<>(mListeners)) {
                MAISCoordinatorListener listener = weakListener.get();
                if (listener != null) {
                    listener.onMAISComplete(process, subscriptionId);
                }
            }
        }
    }

    private MAISCoordinator() {
        // no instantiation
    }

    /**
     * Creates the singleton on first use, including after shutdown has cleared it.
     */
    public static MAISCoordinator getInstance() {
        if (sMAISCoordinator == null) {
            sMAISCoordinator = new MAISCoordinator();
        }
        return sMAISCoordinator;
    }

    /**
     * Returns null after shutdown instead of creating a new instance.
     */
    public static MAISCoordinator peekInstance() {
        return sMAISCoordinator;
    }

    public static void shutdown() {
        if (sMAISCoordinator != null) {
            // ListenerTasks that run after this find no instance and deliver nothing.
            sMAISCoordinator.stop();
            sMAISCoordinator = null;
        }
    }

    private void stop() {
        mExecutor.stop();
        mErrorMap.clear();
    }

    /**
     * A listener equal to one already registered is ignored, so each is notified once per event.
     */
    public void addListener(MAISCoordinatorListener coordinatorListener) {
        synchronized(mListeners) {
            for (WeakReference<MAISCoordinatorListener> listener : mListeners) {
                if (coordinatorListener.equals(listener.get())) {
                    return;
                }
            }
            mListeners.add(new WeakReference<MAISCoordinatorListener>(coordinatorListener));
        }
    }

    public MAISErrorEvent getError(MAISCoordinator.MAISEnum tag) {
        return mErrorMap.get(tag);
    }

    public Set<MAISEnum> getErrorTags() {
        // Iterating a synchronized map's key set needs the map's own lock. The copy lets callers
        // iterate freely afterwards.
        synchronized(mErrorMap) {
            return new HashSet<>(mErrorMap.keySet());
        }
    }

    /**
     * Retrieve the currently retained list of messages.
     * @return The retained list of messages or an empty list if no messages available.
     */
    public List<Message> getMessages() {
        return mMessages != null ? mMessages.getMessages() : new ArrayList<>();
    }

    public int getProcessCount() {
        return mExecutor.getProcessCount();
    }

    public Subscription getSubscription(String subId, EventTypeEnum eventType) {
        return mSubscriptions != null ? mSubscriptions.getSubscription(subId, eventType) : null;
    }

    public Subscription getSubscriptionById(String subId) {
        return mSubscriptions != null ? mSubscriptions.getSubscriptionById(subId) : null;
    }

    public int getSubscriptionCountForDestination(String deviceId) {
        int retVal = 0;
        // Returns 0 for an empty id or before subscriptions are loaded. Otherwise it counts
        // subscriptions whose PUSH destination matches the id.
        if (!TextUtils.isEmpty(deviceId) && hasLoadedSubscriptions()) {
            retVal = mSubscriptions.getSubscriptionCountForDestination(Destination.Protocol.PUSH, deviceId);
        }
        return retVal;
    }

    public String[] getSubscriptionIds() {
        return mSubscriptions != null ? mSubscriptions.getSubscriptionIds() : new String[0];
    }

    public boolean hasAssignedSubscriptions() {
        // A loaded but empty list gives false here but true from hasLoadedSubscriptions.
        return mSubscriptions != null && mSubscriptions.size() > 0;

    }

    public boolean hasLoadedEventTypes() {
        return mEventTypes != null;
    }

    public boolean hasLoadedSubscriptions() {
        return mSubscriptions != null;
    }

    public boolean hasMessages() {
        return mMessages != null;
    }

    public boolean isEventTypeListed(EventTypeEnum eventType) {
        return mEventTypes != null && mEventTypes.contains(eventType);
    }

    public void loadSubscriptions() {
        addProcessor(new MAISGetSubscriptionsProcessor(this));
    }

    public void messageHistory(String subId, boolean deleteHistory) {
        if (deleteHistory) {
            // Clearing first keeps hasMessages false until setMessages is called again.
            mMessages = null;
        }
        MAISHistoryProcessor historyProcess = new MAISHistoryProcessor(subId, this);
        addProcessor(historyProcess);
    }

    public void postComplete(MAISEnum process, String subId) {
        // Completion is suppressed when an error was recorded for this process since it was last
        // queued. Listeners are called on the AsyncTask pool, not the main thread, once this
        // processor no longer counts as running.
        if (getError(process) == null) {
            if (!mListeners.isEmpty()) {
                new ListenerTask(subId).executeOnExecutor(mExecutor.afterActiveRun(), process);
            }
        }
    }

    public void postError(MAISEnum process, MAISErrorEvent errorEvent) {
        // The error is recorded before notifying, so a later postComplete for this process is
        // suppressed until it is queued again.
        mErrorMap.put(process, errorEvent);
        if (!mListeners.isEmpty()) {
            new ListenerTask(errorEvent).executeOnExecutor(mExecutor.afterActiveRun(), process);
        }
    }

    public void removeListener(MAISCoordinatorListener coordinatorListener) {
        synchronized(mListeners) {
            boolean found = false;
            // The loop stops once a match is removed, so the iterator is never advanced after the
            // list changes. Only the first equal entry is removed.
            for (Iterator<WeakReference<MAISCoordinatorListener>> iter = mListeners.iterator();
                 iter.hasNext() && !found; ) {
                WeakReference<MAISCoordinatorListener> listener = iter.next();
                if (coordinatorListener.equals(listener.get())) {
                    mListeners.remove(listener);
                    found = true;
                }
            }
        }
    }

    /**
     * Remove a subscription from the MAISCoordinator by subscription id. The list of subscriptions
     * in the MAISCoordinator is a cache.
     *
     * @param subId Subscription ID to remove.
     */
    public void removeSubscription(String subId) {
        // Edits the cache only; nothing is queued, and a cache not yet loaded is left untouched.
        if (mSubscriptions != null) {
            mSubscriptions.removeSubscription(subId);
        }
    }

    public void setEventTypes(MessageEventTypes eventTypes) {
        // Passing null marks event types as not loaded, so the next subscriptions load fetches
        // them again.
        mEventTypes = eventTypes;
    }

    public void setMessages(Messages messages) {
        mMessages = messages;
    }

    public void setSubscriptions(Subscriptions subscriptions) {
        mSubscriptions = subscriptions;
    }

    public void subscribe(Subscription subscription) {
        MAISSubscribeProcessor sub = new MAISSubscribeProcessor(subscription, this);
        addProcessor(sub);
    }

    public void unsubscribe(String subId, EventTypeEnum eventType) {
        MAISUnsubscribeProcessor unsub = new MAISUnsubscribeProcessor(subId, eventType, this);
        addProcessor(unsub);
    }

    public void updateSubscription(Subscription subscription) {
        MAISUpdateSubscriptionProcessor update = new MAISUpdateSubscriptionProcessor(subscription, this);
        addProcessor(update);
    }

    public void updateSubscriptionList(Subscription subscription) {
        if (mSubscriptions != null) {
            mSubscriptions.update(subscription);
        }
    }
}

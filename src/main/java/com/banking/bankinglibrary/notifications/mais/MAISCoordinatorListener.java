package com.banking.bankinglibrary.notifications.mais;

import notifications.mais.results.MAISErrorEvent;

/**
 * Callbacks run on an AsyncTask background thread.
 */
public interface MAISCoordinatorListener {

    /**
     * MAISCoordinatorListener method to receive error information.
     * @param process the MAISEnum value for the process resulting in an error.
     * @param errorEvent the MAISErrorEvent containing the error information.
     */
    void onMAISError(MAISCoordinator.MAISEnum process, MAISErrorEvent errorEvent);

    /**
     * MAISCoordinatorListener method to provide information on when a particular process has
     *      completed.
     * @param process the MAISEnum value for the process completed.
     * @param subId the subscription ID related to the process; null if the process does not
     *      relate to a single subscription.
     */
    void onMAISComplete(MAISCoordinator.MAISEnum process, String subId);
}

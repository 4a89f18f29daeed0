package notifications.mais.requests;

import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;

/**
 * Callbacks for MAIS requests that must be implemented by clients.
 */

public interface MAISResponseListener {

	/**
	 * Triggered when a request to MAIS service succeeds.
	 * @param result Contains the result of the operation
	 */
	public void onSuccess(MAISResponse result);

	/**
	 * Triggered when a request to MAIS service fails.
	 * @param result Contains network, parse errors and server errors
	 */
	public void onError(MAISErrorEvent result);
}

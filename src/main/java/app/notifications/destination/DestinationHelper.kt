/*
 * Looks up and removes notification destinations held by the NSCoordinator instance, which is
 * created on first use.
 */
package app.notifications.destination

import com.banking.bankinglibrary.notifications.ns.Destination
import com.banking.bankinglibrary.notifications.ns.NSCoordinator

class DestinationHelper {

    companion object {
        /**
         * The lookup is scoped to the coordinator's current customer id.
         */
        fun findDestination(destinationId: String): Destination? {
            return NSCoordinator.getOrCreateInstance().findDestination(destinationId, NSCoordinator.getCustomerId());
        }

        /**
         * Only removes the destination with this id, and only when the coordinator reports having
         * destinations.
         */
        fun navigateToDestination(destinationId: String) {
            if (NSCoordinator.getOrCreateInstance().hasDestinations()){
                NSCoordinator.getOrCreateInstance().removeDestination(destinationId)
            }
        }
    }

}

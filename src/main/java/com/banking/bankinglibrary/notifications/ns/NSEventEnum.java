package com.banking.bankinglibrary.notifications.ns;

/**
 * Enumeration of NS task sub-categories.
 *
 * @see AbstractNSHandler
 */
public enum NSEventEnum {
    /**
     * Enum for creating a destination.
     */
    CREATE_DESTINATION,

    /**
     * Enum for getting the destinations.
     */
    GET_DESTINATIONS,

    /**
     * Enum for finding a destination.
     */
    FIND_DESTINATION,

    /**
     * Enum for updating a destination.
     */
    UPDATE_DESTINATION,

    /**
     * Enum for syncing tracking.
     */
    SYNC_TRACKING,

    /**
     * Enum for deleting a destination.
     */
    DELETE_DESTINATION,

    /**
     * Enum for removing tracking.
     */
    REMOVE_TRACKING,

    /**
     * Enum for an NS XML parsing error.
     */
    XML_PARSER_ERROR;

    NSEventEnum() {
    }

    /**
     * Returns an array of all possible values for the enumeration.
     *
     * @return an array of the possible values for the enumeration.
     */
    public static NSEventEnum[] getAll() {
        // Lists the constants in declaration order and returns a new array on each call. A new
        // constant must be added here too.
        return new NSEventEnum[]{CREATE_DESTINATION, GET_DESTINATIONS, FIND_DESTINATION,
                UPDATE_DESTINATION, SYNC_TRACKING,
                DELETE_DESTINATION, REMOVE_TRACKING, XML_PARSER_ERROR};
    }
}

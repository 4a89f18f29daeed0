package app.util

/**
 * Indicates the state of the data being loaded.
 */
sealed class Status2 {

    /**
     * Represents the pending state of a request.
     */
    object Pending : Status2()

    /**
     * Represents the loaded state of a request.
     */
    object Loaded : Status2()

    /**
     * Represents a failed state request.
     */
    object Failed : Status2()

    /**
     * Represents no valid state has been set.
     */
    object Empty : Status2()

    /**
     * Represents a cancelled state request.
     */
    object Cancelled : Status2()
}

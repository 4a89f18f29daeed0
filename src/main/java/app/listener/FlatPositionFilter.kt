package app.listener

/**
 * Decides whether a flat list position is accepted.
 */
interface FlatPositionFilter {
    /**
     * Returns true when the given flat position passes this filter.
     */
    fun acceptsFlatPosition(flatPos: Int): Boolean
}

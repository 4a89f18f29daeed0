package app.landaro

interface LandaRoListener {
    /**
     * Called when the Card Hub is shown to the user.
     */
    fun onShow()

    /**
     * Called when the Card Hub is hidden.
     */
    fun onHide()

    /**
     * Called when an error occurs during Card Hub operations
     *
     * @param error Error message describing the failure
     */
    fun onError(error: String)
    /**
     * Called when the Card Hub's active state changes; isLandaRoActive holds the new state.
     */
    fun onLandaRoStatusChanged(isLandaRoActive: Boolean)
}

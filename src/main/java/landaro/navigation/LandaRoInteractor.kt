package landaro.navigation

/**
 * Opens the card hub for a controller (LandaRoRouter).
 */
interface LandaRoInteractor {
    fun start()
}

package app.aspects

/**
 * Fetches the institution's aspects for the home screen.
 */
interface AspectsRouter {
    fun getAspects()
}

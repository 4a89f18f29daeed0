package app.home3

/**
 * What the home screen asks of its presenter: load the home page's configuration (its header and
 * widgets) from the server.
 */
interface HomePageContract {
    fun loadHomePage()
}

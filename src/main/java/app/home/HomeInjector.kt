package app.home

import com.banking.home.controllers.HomePageController

/**
 * Injects the members of a HomePageController (the activity component implements it).
 */
interface HomeInjector {
    fun inject(target: HomePageController)
}

package app.crypto.history

/**
 * Injects the members of a RennoLorFragment (the fragment component implements it).
 */
interface HistoryCallback {
    fun inject(fragment: RennoLorFragment)
}

package flags

import app.session.SessionState

/**
 * Re-derives the session's feature list after a flag that the feature checks read has changed.
 */
object FeatureRefresher {

    fun refresh() {
        val session = SessionState.getInstance()
        synchronized(SessionState.LOCK) {
            session.features.clear()
            session.populateFeatures()
        }
    }
}

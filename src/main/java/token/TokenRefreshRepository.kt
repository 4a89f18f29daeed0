package token

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Access-token refreshes as events; AccessTokenHandler restarts its expiry window on each.
 */
object TokenRefreshRepository {
    val refreshEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}

package p9

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Tells the session timer that a successful server call happened, so the session counts as used.
 */
object SessionTimer {
    private val resetEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val resetTimer: SharedFlow<Unit> = resetEvents

    suspend fun emitResetTimer() {
        resetEvents.emit(Unit)
    }
}

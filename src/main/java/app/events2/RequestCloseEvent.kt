/*
 * React Native UI event signalling a close request from the view with the given surface and tag,
 * carrying an empty payload.
 */
package app.events2

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class RequestCloseEvent(surfaceId: Int, viewTag: Int) : Event<RequestCloseEvent>(surfaceId, viewTag) {
  companion object {
    const val EVENT_NAME = "topRequestClose"
  }

  override fun getEventName(): String {
    return EVENT_NAME
  }

  override fun getEventData(): WritableMap {
    return Arguments.createMap()
  }
}

/*
 * React Native UI event emitted when the view with the given surface and tag is shown; its payload
 * is an empty map.
 */
package app.events2

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class ShowEvent(surfaceId: Int, viewTag: Int) : Event<ShowEvent>(surfaceId, viewTag) {
  companion object {
    const val EVENT_NAME = "topShow"
  }

  override fun getEventName(): String {
    return EVENT_NAME
  }

  override fun getEventData(): WritableMap? {
    return Arguments.createMap()
  }
}

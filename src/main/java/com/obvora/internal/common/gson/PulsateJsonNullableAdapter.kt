/*
 * Writes a device body as a flat JSON object with fixed snake_case keys, field by field through a
 * streaming JsonWriter instead of reflection. The first seven names are emitted unconditionally.
 * The four permission fields are guarded, so an absent permission leaves its key out of the object
 * entirely.
 */
package com.obvora.internal.common.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody
import java.io.IOException

class PulsateJsonNullableAdapter : TypeAdapter<PulsateDeviceBody?>() {

    override fun read(`in`: JsonReader): PulsateDeviceBody? {
        return null
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, deviceBody: PulsateDeviceBody?) {
        // beginObject and endObject must pair around all name and value calls. A name() left
        // without its value() makes the next name() or endObject() throw IllegalStateException.
        writer.beginObject()

        writer.name("type")
        writer.value(deviceBody!!.type)

        writer.name("language")
        writer.value(deviceBody.language)

        writer.name("token")
        writer.value(deviceBody.token)

        writer.name("os_version")
        writer.value(deviceBody.osVersion)

        writer.name("sdk_version")
        writer.value(deviceBody.sdkVersion)

        writer.name("app_version")
        writer.value(deviceBody.appVersion)

        writer.name("timezone")
        writer.value(deviceBody.timezone)

        // Each permission is checked for null before its name is written, because writing the name
        // first would commit the key before the value is known to exist.
        if (deviceBody.pushPermission != null) {
            writer.name("push_permission")
            writer.value(deviceBody.pushPermission)
        }

        if (deviceBody.locationPermission != null) {
            writer.name("location_permission")
            writer.value(deviceBody.locationPermission)
        }

        if (deviceBody.backgroundLocationPermission != null) {
            writer.name("background_location_permission")
            writer.value(deviceBody.backgroundLocationPermission)
        }

        if (deviceBody.inAppPermission != null) {
            writer.name("in_app_permission")
            writer.value(deviceBody.inAppPermission)
        }

        writer.endObject()
    }
}

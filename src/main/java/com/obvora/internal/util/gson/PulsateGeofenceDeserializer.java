/*
 * Builds a PulsateGeofence from a JSON object's guid, type, name and radius fields plus two
 * elements of its location array.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonParseException;
import com.obvora.internal.data.model.location.PulsateGeofence;

import java.lang.reflect.Type;

import uc.l_2;
import uc.m_2;
import uc.n_2;
import uc.o_2;

public class PulsateGeofenceDeserializer implements n_2<PulsateGeofence> {
    @Override
    public PulsateGeofence deserialize(o_2 json, Type typeOfT, m_2 context) throws JsonParseException {
        // Element 1 of the location array is passed before element 0, and the last argument is
        // always 0.00.
        return new PulsateGeofence(
                json.d().i("guid").h(),
                json.d().i("type").h(),
                json.d().i("name").h(),
                json.d().i("radius").b(),
                ((l_2) json.d().a.get("location")).a.get(1).a(),
                ((l_2) json.d().a.get("location")).a.get(0).a(),
                0.00
        );
    }
}

/*
 * Writes a PulsateDeviceBody field by field under fixed keys. The first seven fields are written
 * every time. The three permission fields are written only when non-null, so an unset permission
 * leaves out its key instead of writing it with a null value.
 */
package com.obvora.internal.util.gson;

import ad.a_2;
import ad.b_2;

import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody;

import java.io.IOException;

import uc.w_2;

public class PulsateJsonNullableAdapter extends w_2<PulsateDeviceBody> {

    @Override
    public void write(b_2 out, PulsateDeviceBody value) throws IOException {
        out.f();

        out.p("type");
        out.L(value.type);

        out.p("language");
        out.L(value.language);

        out.p("token");
        out.L(value.token);

        out.p("os_version");
        out.L(value.os_version);

        out.p("sdk_version");
        out.L(value.sdk_version);

        out.p("app_version");
        out.L(value.app_version);

        out.p("timezone");
        out.L(value.timezone);

        // For example, a null push_permission with a set location_permission writes the
        // location_permission key but no push_permission key.
        if(value.push_permission != null) {
            out.p("push_permission");
            out.I(value.push_permission);
        }

        if(value.location_permission != null) {
            out.p("location_permission");
            out.I(value.location_permission);
        }

        if(value.background_location_permission != null) {
            out.p("background_location_permission");
            out.I(value.background_location_permission);
        }

        out.m();
    }

    @Override
    public PulsateDeviceBody read(a_2 in) {
        return null;
    }
}

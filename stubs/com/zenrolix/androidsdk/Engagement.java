// Stand-in for the Glia SDK's engagement type: only the media types a call is started with.
package com.zenrolix.androidsdk;

public interface Engagement {

    enum MediaType {
        AUDIO,
        VIDEO
    }
}

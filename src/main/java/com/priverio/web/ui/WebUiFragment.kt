package com.priverio.web.ui

import com.priverio.internal.baseui.fragment.SbBaseFragment
import com.priverio.web.data.UiFinishReason

internal class WebUiFragment : SbBaseFragment() {
    /**
     * Nested listener. Implementers name it WebUiFragment.Listener, which is distinct from
     * WebUiNetworkErrorFragment.Listener.
     */
    interface Listener {
        /**
         * The request to finish the UI has originated from the UI
         *
         * @param reason is the reason for stopping the ui
         */
        fun onRequestFinish(reason: UiFinishReason)

        /**
         * The request to show a network error.
         *
         * @param networkNotAvailable whether the network is not available
         */
        fun onDisplayNetworkError(networkNotAvailable: Boolean)
    }


}

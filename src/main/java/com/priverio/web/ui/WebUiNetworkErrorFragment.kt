/*
 * Network-error screen fragment built on SbBaseFragment, declaring as its Listener the close and
 * retry callbacks a host implements. Its view, attach and detach hooks add nothing of their own,
 * and the listener and no-network flag start as null and false.
 */
package com.priverio.web.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import com.priverio.internal.baseui.fragment.SbBaseFragment

internal class WebUiNetworkErrorFragment : SbBaseFragment() {
    private var noNetworkErrorMode = false
    private var listener: Listener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    interface Listener {
        /**
         * Network error close
         */
        fun onNetworkErrorClose()

        /**
         * Network error retry
         */
        fun onNetworkErrorRetry()
    }

    @Keep
    companion object {
        const val ARG_NO_NETWORK_ERROR = ""
    }
}

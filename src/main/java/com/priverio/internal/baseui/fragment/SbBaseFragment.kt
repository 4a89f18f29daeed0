/*
 * Base fragment whose view-created hook does nothing; the web UI fragments extend it.
 */
package com.priverio.internal.baseui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

internal abstract class SbBaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }
}

/*
 * Fragment resume and pause events, each carrying its fragment; sealed, so a when over both is
 * exhaustive.
 */
package com.obvora.internal.lifecycle.events

import androidx.fragment.app.Fragment

sealed class PulsateFragmentEvent(val fragment: Fragment) {
    class OnFragmentResumed(fragment: Fragment) : PulsateFragmentEvent(fragment)
    class OnFragmentPaused(fragment: Fragment) : PulsateFragmentEvent(fragment)
}

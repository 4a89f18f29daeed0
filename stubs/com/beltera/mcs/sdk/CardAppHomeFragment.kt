// Stand-in for the card-app SDK's home screen (the SDK itself is not here): the screen the SDK hands the host to attach.
package com.beltera.mcs.sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** Shows the card controls of the subscriber the card app was launched for. */
class CardAppHomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = "Card controls: " + requireArguments().getString("subscriberReferenceId") }

    companion object {
        fun of(subscriberReferenceId: String?) = CardAppHomeFragment().apply {
            arguments = Bundle().apply { putString("subscriberReferenceId", subscriberReferenceId) }
        }
    }
}

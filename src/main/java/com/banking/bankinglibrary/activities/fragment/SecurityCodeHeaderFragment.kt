/*
 * Inflates the security-code header layout with no parent and returns it; the fragment holds no
 * other state or logic.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.BaseFragment

class SecurityCodeHeaderFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.security_code_header_layout, null)
        return rootView
    }
}

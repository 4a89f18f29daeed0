package com.obvora.internal.debug.ui

import androidx.lifecycle.ViewModel

/**
 * The ViewModel used for the test mode fragment.
 */
class PulsateTestModeViewModel : ViewModel()

// Stand-in for the card-app SDK's process lifecycle observer (the SDK itself is not here).
package com.beltera.mcs

import androidx.lifecycle.DefaultLifecycleObserver

class CardAppLifeCycleOwner : DefaultLifecycleObserver

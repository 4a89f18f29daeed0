package com.banking.rn

import android.os.Bundle

import com.banking.bankinglibrary.navigation.StaticNavigationItem

import java.lang.ref.WeakReference

/**
 * super.onCreate also sets CustomReactActivity.instanceRef. This class adds its own instance and
 * searchInstanceRef.
 */
class SearchActivity : CustomReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A strong reference held until onDestroy, unlike searchInstanceRef.
    instance = this
    searchInstanceRef = WeakReference(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    if (instance === this) {
      instance = null
    }
    if (searchInstanceRef != null && searchInstanceRef!!.get() === this) {
      // Clears the referent but keeps the WeakReference object, so searchInstanceRef is non-null
      // afterwards.
      searchInstanceRef!!.clear()
    }
  }

  override fun onResume() {
    super.onResume()
    // Reset on every resume, so instance points at the most recently resumed SearchActivity.
    instance = this
    // Cleared on each resume.
    menuActionPending = false
  }

  override fun getCurrentNavigationItem(): StaticNavigationItem {
    return StaticNavigationItem.SEARCH
  }

  companion object {
    var instance: SearchActivity? = null
    @JvmField
    var searchInstanceRef: WeakReference<SearchActivity>? = null
  }
}

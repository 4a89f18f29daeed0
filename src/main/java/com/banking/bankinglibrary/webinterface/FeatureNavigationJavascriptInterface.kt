/*
 * Exposes one method to the page's JavaScript. It closes the hosting activity and, if the id
 * matches a navigation item, opens that item.
 */
package com.banking.bankinglibrary.webinterface

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item

import app.navigation.NavigationManager
import app.navigation.NavigationRequest

/**
 * Lets the page navigate to a feature by its id; the current activity is finished first.
 */
class FeatureNavigationJavascriptInterface(private val controller: IFSActivityController, private val webView: WebView) {

    @JavascriptInterface
    fun navigateToFeatureById(featureId: String) {
        val navigationManager = NavigationManager
        val item: Item? = navigationManager.findItemById(featureId)
        // The activity is finished whether or not the lookup succeeded, so an unknown id just
        // closes the screen with no navigation.
        controller.finish()
        if(item != null) {
            // The request asks for a speed bump only when hasSpeedBump reports one for this item.
            navigationManager.navigate(
                NavigationRequest.Builder(controller).setTargetItem(item).setShouldShowSpeedBump(navigationManager.hasSpeedBump(item)).build()
            )
        }
    }

}

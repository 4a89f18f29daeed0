/*
 * Declares an AppNavigator exposed as the read-only model property.
 */
package app.session2

import app.navigation2.AppNavigator

interface ModelHolder {
    val model: AppNavigator
}

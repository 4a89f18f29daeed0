/*
 * Collects light- and dark-mode colors for the card app's screens through chained calls. The
 * result is handed to CardAppConfiguration's branding setters and to
 * CardAppSDK.updateBrandingConfig. Every call, from builder() through the color setters to
 * build(), returns the one instance created in the companion. None of them stores its color
 * string, so callers may chain in any order and any number of times and always end with that same
 * object.
 */
package com.beltera.mcs.sdk

class CardAppBrandingConfiguration {

    companion object {
        /**
         * Created once, when the companion is first loaded. The setters return this object rather
         * than their receiver, so calling them on a separately constructed instance also yields
         * it.
         */
        private val configuration = CardAppBrandingConfiguration()

        fun builder(): CardAppBrandingConfiguration {
            return configuration
        }
    }

    /**
     * Accepts null or any string without checking its format; for example,
     * builder().titleTextColor(null).build() is the same object that builder() returned.
     */
    fun titleTextColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun titleBackgroundColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun primaryButtonTextColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun primaryButtonBackgroundColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun appIconImageColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun pageTitleTextColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun editTextBoxColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun hyperLinkTextColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun separatorLineBackgroundColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun secondaryAnchorHeaderTextColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun secondaryAnchorHeaderBackgroundColor(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    /**
     * The eleven dark-mode setters mirror the eleven light-mode ones one for one and behave the
     * same way, returning the shared instance.
     */
    fun titleTextColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun titleBackgroundColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun primaryButtonTextColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun primaryButtonBackgroundColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun appIconImageColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun pageTitleTextColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun editTextBoxColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun hyperLinkTextColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun separatorLineBackgroundColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun secondaryAnchorHeaderTextColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    fun secondaryAnchorHeaderBackgroundColorDarkMode(color: String?): CardAppBrandingConfiguration {
        return configuration
    }

    /**
     * Does no validation or copying; it ends the chain by returning the shared instance.
     */
    fun build(): CardAppBrandingConfiguration {
        return configuration
    }
}

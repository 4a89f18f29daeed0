package com.banking.bankinglibrary.model.JSON.fiConfiguration

/**
 * This class represents the UnauthorizedInstallationDetectionConfig data layer for FI configuration.
 */
data class UnauthorizedInstallationDetectionConfig(
        var enabled: Boolean = false,
        var allowedInstallers: List<String>? = null
) : FIConfiguration

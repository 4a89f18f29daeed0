// Stand-in for the card-provisioning SDK's device wallet status (the SDK itself is not here).
package com.entrust.digitalcard.shared.devicewallet

enum class DeviceWalletStatus { Active, NotSupported, NotConfigured }

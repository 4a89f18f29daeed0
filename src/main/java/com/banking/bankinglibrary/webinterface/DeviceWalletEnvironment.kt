package com.banking.bankinglibrary.webinterface

/**
 * The card-provisioning SDK environment the bridge configures.
 */
enum class DeviceWalletEnvironment { Demo, Sandbox, Prod }

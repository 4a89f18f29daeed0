// Stand-in for the card-provisioning SDK's hook that asks the app for a card's opaque data (the SDK itself is not here).
package wallet

interface DeviceWalletOpaqueDataProvider {
    fun provideOpaqueData(entrustObject: EntrustObject?, option: PushCardOption?, job: DeviceWalletOpaqueDataReceiverJob?)
}

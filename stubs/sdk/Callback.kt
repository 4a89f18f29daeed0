// Stand-in for the card-provisioning SDK's result callback (the SDK itself is not here).
package sdk

interface Callback<T> {
    fun onSuccess(result: T)
    fun onError(error: DigitalCardError?)
}

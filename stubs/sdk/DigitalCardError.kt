// Stand-in for the card-provisioning SDK's error type (the SDK itself is not here).
package sdk

class DigitalCardError(val code: Int, val message: String?)

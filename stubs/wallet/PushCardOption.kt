// Stand-in for the card-provisioning SDK's push option handed to the opaque data hook (the SDK itself is not here).
package wallet

class PushCardOption

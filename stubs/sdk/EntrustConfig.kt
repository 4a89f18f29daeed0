// Stand-in for the card-provisioning SDK's global settings (the SDK itself is not here).
package sdk

object EntrustConfig {
    private var loggingEnabled = false
    private var mockWalletEnabled = false
    private var debugEnabled = false

    fun setLoggingEnabled(enabled: Boolean) { loggingEnabled = enabled }
    fun setMockWalletEnabled(enabled: Boolean) { mockWalletEnabled = enabled }
    fun setDebugEnabled(enabled: Boolean) { debugEnabled = enabled }
    fun isMockWalletEnabled(): Boolean = mockWalletEnabled
}

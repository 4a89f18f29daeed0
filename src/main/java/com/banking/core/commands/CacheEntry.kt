/*
 * Holds one cached response together with its absolute expiry time, the policy it was stored
 * under, and whether the store came from a forced refresh. Equality and hashing use all four
 * fields.
 */
package com.banking.core.commands

class CacheEntry(
        val expirationTimeStamp: Long,
        val policy: CachePolicy,
        val response: Any?,
        var cacheRefreshed: Boolean
){
    /**
     * Entries are equal only when their runtime classes match and all four fields are equal. The
     * response is compared with its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CacheEntry

        if (expirationTimeStamp != other.expirationTimeStamp) return false
        if (policy != other.policy) return false
        if (response != other.response) return false
        if (cacheRefreshed != other.cacheRefreshed) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 at each step. A null
     * response contributes 0.
     */
    override fun hashCode(): Int {
        var result = expirationTimeStamp.hashCode()
        result = 31 * result + policy.hashCode()
        result = 31 * result + (response?.hashCode() ?: 0)
        result = 31 * result + cacheRefreshed.hashCode()
        return result
    }

    override fun toString(): String {
        return "CacheData(expirationTimeStamp=$expirationTimeStamp, policy=$policy, response=$response, cacheRefreshed=$cacheRefreshed)"
    }
}

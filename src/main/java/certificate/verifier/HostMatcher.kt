package certificate.verifier

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Represents a host name constraint and matches host names against the constraint.
 *
 * @property pattern the host name pattern, possibly containing a leading wildcard
 */
internal class HostMatcher(private val pattern: String) {
    /**
     * True only for patterns beginning "*.", so the wildcard always stands for the first label of
     * a host.
     */
    private val wildcard = pattern.startsWith("*.")

    /** Returns true if pattern is a match-all wildcard that matches all domains. */
    val isMatchAll = pattern == "*.*"

    /** Canonical host name that corresponds to [pattern]. */
    private val canonicalHost = if (wildcard) {
        "http://${pattern.substring(2)}".toHttpUrl().host
    } else {
        "http://${pattern}".toHttpUrl().host
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // Compares canonical hosts, so patterns differing only in letter case are equal.
            other is HostMatcher -> canonicalHost == other.canonicalHost && wildcard == other.wildcard
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Hashes the same fields equals compares, keeping both consistent.
        return java.util.Objects.hash(canonicalHost, wildcard)
    }

    override fun toString(): String {
        return "Host(pattern=$pattern)"
    }

    /**
     * Return true if host name is encompassed by pattern.
     *
     * @param hostname the host name to compare against the constraint
     * @return true if hostName matches the host pattern, false otherwise
     */
    fun matches(hostname: String): Boolean {
        // Example: "*.example.com" matches "api.example.com", because the 11 characters after the
        // first dot equal "example.com". "a.b.example.com" fails the length check, so a wildcard
        // covers exactly one label.
        return if (wildcard) {
            val firstDot = hostname.indexOf('.')
            // Case-sensitive, while canonicalHost comes from OkHttp's canonical form, so callers
            // should pass hostnames already canonicalized.
            isMatchAll || (hostname.length - firstDot - 1 == canonicalHost.length && hostname.regionMatches(
                firstDot + 1,
                canonicalHost,
                0,
                canonicalHost.length,
                false
            ))
        } else {
            hostname == canonicalHost
        }
    }
}

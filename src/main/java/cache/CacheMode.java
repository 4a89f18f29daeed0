package cache;

/**
 * How a CacheStore keeps its entries.
 */
public enum CacheMode {
    DEFAULT
}

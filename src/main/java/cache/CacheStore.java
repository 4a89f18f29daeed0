package cache;

/**
 * The app-wide store that Utils.getCacheStore() hands out, made once with its cache mode.
 */
public class CacheStore {

    private final CacheMode mode;

    public CacheStore(CacheMode mode) {
        this.mode = mode;
    }
}

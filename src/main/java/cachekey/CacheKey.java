package cachekey;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

/**
 * A key with a default value and an updater that writes the key and a value into a digest.
 *
 * @param <T> The type of the value.
 */
public final class CacheKey<T> {
  public final String key;
  public final T value;
  public final Updater2<T> updater;
  /**
   * Filled lazily by getKeyBytes; volatile so a filled array is visible across threads, and a race
   * only encodes the same bytes twice.
   */
  public volatile byte[] keyBytes;

  public static <T> CacheKey<T> of(String key) {
    return new CacheKey<T>(key, /*defaultValue=*/ null, CacheKey.<T>emptyUpdater());
  }

  public static <T> CacheKey<T> of(String key, T defaultValue) {
    return new CacheKey<T>(key, defaultValue, CacheKey.<T>emptyUpdater());
  }

  public static <T> CacheKey<T> of(String key, T defaultValue,
      Updater2<T> updater) {
    return new CacheKey<>(key, defaultValue, updater);
  }

  /**
   * Writes a key and its value into a MessageDigest.
   */
  public interface Updater2<T> {
    /**
     * @param keyBytes          the bytes of the key.
     * @param value the value for the key
     * @param messageDigest     the MessageDigest to update.
     */
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }

  /**
   * Writes nothing, so keys made without an updater leave the digest unchanged.
   */
  public static final Updater2<Object> EMPTY_UPDATER = new Updater2<Object>() {
    @Override public void update(byte[] keyBytes, Object value,
        MessageDigest messageDigest) {
      // Do nothing deliberately.
    }
  };

  public CacheKey(String key, T value, Updater2<T> updater) {
    // The value may be null, since of(String) passes null as the default.
    this.key = Preconditions.checkNotEmpty(key);
    this.value = value;
    this.updater = Preconditions.checkNotNull(updater);
  }

  public T getValue() {
    return value;
  }

  public final byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key2.CHARSET);
    }
    return keyBytes;
  }

  /**
   * Hashes the given value, not the stored default.
   */
  public void update(T value, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }

  /**
   * The unchecked cast holds because the empty updater never reads the value.
   */
  @SuppressWarnings("unchecked")
  public static <T> Updater2<T> emptyUpdater() {
    return (Updater2<T>) EMPTY_UPDATER;
  }

  /**
   * Equality and hash use only the key string; value and updater are ignored, so same-named keys
   * share one Options entry.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof CacheKey) {
      CacheKey<?> other = (CacheKey<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }
}

/*
 * Holds option values keyed by CacheKey and feeds them into a MessageDigest. Values arrive through
 * set or putAll and are read with get, which falls back to the key's default. The update method
 * walks the map in index order and lets each key's updater write its own bytes, so keys with the
 * empty updater leave the digest unchanged.
 */
package cachekey;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

/** A set of CacheKey/value pairs. */
public final class Options implements Key2 {
  public final ArrayMap<CacheKey<?>, Object> values = new com.bumptech.glide.util.CachedHashCodeArrayMap<>();

  public void putAll(Options other) {
    // The cast selects the SimpleArrayMap overload of putAll.
    values.putAll((SimpleArrayMap<CacheKey<?>, Object>) other.values);
  }

  public <T> Options set(CacheKey<T> key, T value) {
    values.put(key, value);
    return this;
  }

  @SuppressWarnings("unchecked")
  public <T> T get(CacheKey<T> key) {
    // Presence is checked rather than nullness, so a stored null wins over the default: for
    // CacheKey.of("k", 5), get returns 5 until set is called, then whatever was set.
    return values.containsKey(key) ? (T) values.get(key) : key.getValue();
  }

  @SuppressWarnings("unchecked")
  public static <T> void updateEntry(CacheKey<T> key, Object value,
      MessageDigest md) {
    key.update((T) value, md);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public void update(MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      updateEntry(values.keyAt(i), values.valueAt(i), messageDigest);
    }
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}

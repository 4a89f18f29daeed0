package cachekey;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of data that will be decoded.
 * @param <Z> The type of resource that will be decoded.
 */
public interface Decoder<T, Z> {
  /**
   * Returns whether this decoder handles the given source.
   *
   * @param source The source that may be decoded by this decoder.
   * @param options The options for this load.
   */
  boolean handles(T source, Options options) throws IOException;

  /**
   * Decodes the source at the requested width and height; either method may throw IOException.
   */
  Resource<Z> decode(T source, int width, int height,
      Options options) throws IOException;
}

package cachekey;

import java.io.File;

/**
 * Encodes data into a file.
 *
 * @param <T> The type of the data.
 */
public interface Encoder<T> {

  /**
   * Encodes the given data into the given file.
   *
   * @param data The data to encode.
   * @param file The file to write data to.
   * @param options The options to apply when encoding.
   */
  boolean encode(T data, File file, Options options);
}

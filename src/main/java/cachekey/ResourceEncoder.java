package cachekey;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.EncodeStrategy;

/**
 * An encoder for resources.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
  /**
   * Picks the encode strategy from the given options.
   */
  EncodeStrategy getEncodeStrategy(Options options);
}

package cachekey;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transforming resources.
 *
 * @param <T> The type of the resource to be transformed.
 */
public interface Transformation2<T> extends Key2 {

  /**
   * As a Key2, implementations must also provide update(MessageDigest).
   */
  Resource<T> transform(Context context, Resource<T> resource, int outWidth,
      int outHeight);
}

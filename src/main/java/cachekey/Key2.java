package cachekey;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cache key: it writes what makes it unique into a digest.
 */
public interface Key2 {
  Charset CHARSET = Charset.forName("UTF-8");

  void update(MessageDigest messageDigest);
}

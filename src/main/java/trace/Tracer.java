/*
 * Static pass-throughs to android.os.Trace for async sections, the enabled check and counters,
 * with no logic or version checks added.
 */
package trace;

import android.os.Trace;

/** Wrapper for {@link android.os.Trace}. */
public final class Tracer {

  public static void beginAsyncSection(String name, int cookie) {
    Trace.beginAsyncSection(name, cookie);
  }

  public static boolean isEnabled() {
    return Trace.isEnabled();
  }

  public static void endAsyncSection(String name, int cookie) {
    Trace.endAsyncSection(name, cookie);
  }

  public static void setCounter(String name, int value) {
    Trace.setCounter(name, value);
  }
}

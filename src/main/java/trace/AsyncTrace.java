/*
 * Shortens section and counter names to at most 127 characters, then passes them on. Async
 * sections, counters and the enabled check go through Tracer, while synchronous sections use
 * androidx.tracing.Trace.
 */
package trace;

import androidx.tracing.Trace;

/**
 * Wrappers for {@link android.os.Trace} that cut section and counter names to 127 characters.
 */
public final class AsyncTrace {

  public static void beginAsync(String sectionName, int cookie) {
    Tracer.beginAsyncSection(truncateName(sectionName), cookie);
  }

  public static void beginSection(String sectionName) {
    Trace.beginSection(truncateName(sectionName));
  }

  public static void endAsync(String sectionName, int cookie) {
    Tracer.endAsyncSection(truncateName(sectionName), cookie);
  }

  public static void endSection() {
    Trace.endSection();
  }

  public static boolean isTracing() {
    return Tracer.isEnabled();
  }

  public static void setCounter(String counterName, int counterValue) {
    Tracer.setCounter(truncateName(counterName), counterValue);
  }

  /**
   * A 200-character name becomes its first 127 characters, and shorter names come back unchanged;
   * a null name throws at length().
   */
  public static String truncateName(String sectionName) {
    if (sectionName.length() <= 127) {
      return sectionName;
    }
    return sectionName.substring(0, 127);
  }
}

/*
 * close always throws NullPointerException through throw null, and finalize throws it too once
 * Object.finalize has run.
 */
package app.runtime.close;

import java.io.Closeable;

public final class ResourceCloser implements Closeable {

  @Override
  public final void close() {
    throw null;
  }

  @Override
  public final void finalize() {
    try {
      try {
        throw null;
      } finally {
        super.finalize();
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Rethrows the given throwable without declaring it as checked.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
      throws T {
    // The erased cast lets any throwable leave unchanged, checked or not; the return type only
    // lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}

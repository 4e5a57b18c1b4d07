/*
 * On finalization, shutdown runs first and only takes and releases this object's lock; the finally
 * block still runs super.finalize.
 */
package app.runtime.close;

import java.util.concurrent.atomic.AtomicLong;

public final class CloseableExecutor {
  static {
    new AtomicLong();
  }


  @Override
  public final void finalize() throws Throwable {
    try {
      shutdown();
    } finally {
      super.finalize();
    }
  }

  public final void shutdown() {
    synchronized (this) {
      return;
    }
  }
}

package app.runtime.close;

import java.util.concurrent.atomic.AtomicLong;

public final class CloseableExecutor implements M3.a_2 {
  static {
    new AtomicLong();
  }

  @Override
  public final a.a_2 a() {
    return null;
  }

  /**
   * shutdown() runs first; finally still calls super.finalize() if it throws.
   */
  @Override
  public final void finalize() throws Throwable {
    try {
      shutdown();
    } finally {
      super.finalize();
    }
  }

  @Override
  public final void shutdown() {
    synchronized (this) {
      return;
    }
  }
}

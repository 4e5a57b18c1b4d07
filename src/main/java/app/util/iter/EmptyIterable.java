package app.util.iter;

import D2.s_2;

import java.util.Iterator;

public final class EmptyIterable implements Sequence {
  /**
   * Holds no state, so this single instance can be shared by every caller.
   */
  public static final EmptyIterable EMPTY = new EmptyIterable();

  // Shared iterator that has no elements.
  @Override
  public final Iterator iterator() {
    return s_2.a;
  }
}

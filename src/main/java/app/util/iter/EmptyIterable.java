/*
 * A Sequence that yields nothing, shared as the EMPTY singleton; its iterators come from Kotlin's
 * empty list, so hasNext is false from the start.
 */
package app.util.iter;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public final class EmptyIterable implements Sequence {
  public static final EmptyIterable EMPTY = new EmptyIterable();

  // Shared iterator that has no elements.
  @Override
  public final Iterator iterator() {
    return CollectionsKt.emptyList().iterator();
  }
}

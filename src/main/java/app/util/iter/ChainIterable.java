/*
 * Presents an untyped source as a Java Iterable, with the mode fixed at construction deciding in
 * iterator() how the elements are reached.
 */
package app.util.iter;

import java.util.Iterator;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

public final class ChainIterable implements Iterable, KMappedMarker {
  public final int mode;
  public final Object source;

  public ChainIterable(Object source, int mode) {
    this.mode = mode;
    this.source = source;
  }

  @Override
  public Iterator iterator() {
    // Mode 0 needs a Sequence source. Other modes throw.
    switch (mode) {
      case 0:
        // Each call asks the Sequence for a fresh iterator; a source of any other type fails here
        // with ClassCastException.
        return ((Sequence) source).iterator();
      default:
        throw new UnsupportedOperationException();
    }
  }
}

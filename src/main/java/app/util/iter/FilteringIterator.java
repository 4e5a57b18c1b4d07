/*
 * Lazily filters the source Sequence of a FilteredSequence, looking one element ahead. state is -1
 * when nothing has been fetched yet, 1 when current holds the element to hand out, and 0 once
 * nothing more will come. hasNext and next both fetch on -1, and next resets state to -1 after
 * handing out current. Mode 0 skips matching elements, and mode 1 ends at the first element that
 * does not match.
 */
package app.util.iter;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

public final class FilteringIterator implements Iterator, KMappedMarker {
  public final int mode;
  public final Sequence source;
  public final Iterator iterator;
  public Object current;
  public int state;

  public FilteringIterator(FilteredSequence fs) {
    this.mode = 0;
    this.source = fs;
    this.iterator = ((Sequence) fs.source).iterator();
    this.state = -1;
  }

  public FilteringIterator(FilteredSequence fs, byte b) {
    this.mode = 1;
    this.source = fs;
    this.iterator = ((Sequence) fs.source).iterator();
    this.state = -1;
  }

  // Skips elements until one does not match the predicate.
  public void advance() {
    while (iterator.hasNext()) {
      Object next = iterator.next();
      // The predicate must return a non-null Boolean, or the cast or the unboxing fails.
      boolean result = ((Boolean) ((FilteredSequence) source).predicate.invoke(next)).booleanValue();
      if (!result) {
        current = next;
        state = 1;
        return;
      }
    }
    // Reached only when the inner iterator is exhausted, so state 0 is final and later hasNext
    // calls return false without asking the inner iterator again.
    state = 0;
  }

  // Takes the next element only while it matches the predicate.
  public void advanceDefault() {
    if (iterator.hasNext()) {
      Object next = iterator.next();
      boolean result = ((Boolean) ((FilteredSequence) source).predicate.invoke(next)).booleanValue();
      if (result) {
        state = 1;
        current = next;
        return;
      }
    }
    // Reached on exhaustion or on the first element that does not match, which is consumed and
    // dropped; e.g. with an is-null predicate over null, null, "a", null, the iterator yields two
    // nulls and then stops for good.
    state = 0;
  }

  @Override
  public boolean hasNext() {
    switch (mode) {
      case 0:
        {
          if (state == -1) {
            advance();
          }
          return state == 1;
        }
      default:
        {
          if (state == -1) {
            advanceDefault();
          }
          return state == 1;
        }
    }
  }

  @Override
  public Object next() {
    switch (mode) {
      case 0:
        {
          if (state == -1) {
            advance();
          }
          if (state == 0) {
            throw new NoSuchElementException();
          }
          Object result = current;
          // Clearing current stops the iterator from holding on to the element it has just
          // returned.
          current = null;
          state = -1;
          return result;
        }
      default:
        {
          if (state == -1) {
            advanceDefault();
          }
          if (state == 0) {
            throw new NoSuchElementException();
          }
          Object result = current;
          current = null;
          state = -1;
          return result;
        }
    }
  }

  @Override
  public void remove() {
    switch (mode) {
      case 0:
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      default:
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
  }
}

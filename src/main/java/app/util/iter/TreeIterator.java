/*
 * Iterator with two modes. Mode 0 maps each element of a FilteredSequence's source through its
 * predicate. Mode 1 walks a view hierarchy depth-first, returning each view before its children,
 * starting from the views of the given iterator. state holds the FilteredSequence in mode 0 and,
 * in mode 1, a stack of suspended iterators over ancestor levels.
 */
package app.util.iter;

import kotlin.collections.CollectionsKt;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

public final class TreeIterator implements Iterator, KMappedMarker {
  public final int mode;
  public final Object state;
  public Iterator iterator;

  public TreeIterator(FilteredSequence fs) {
    this.mode = 0;
    this.state = fs;
    this.iterator = ((Sequence) fs.source).iterator();
  }

  public TreeIterator(Iterator source) {
    this.mode = 1;
    this.state = new ArrayList();
    this.iterator = source;
  }

  @Override
  public boolean hasNext() {
    switch (mode) {
      case 0:
        return iterator.hasNext();
      default:
        return iterator.hasNext();
    }
  }

  @Override
  public Object next() {
    switch (mode) {
      case 0:
        return ((FilteredSequence) state).predicate.invoke(iterator.next());
      default:
        {
          // Depth-first walk over a view hierarchy, keeping parent iterators on a stack.
          Object result = iterator.next();
          View view = (View) result;
          ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : null;
          Iterator next = null;
          if (parent != null) {
            next = androidx.core.view.ViewGroupKt.iterator(parent);
          }
          ArrayList<Object> stack = (ArrayList) state;
          // A leaf or an empty group: saved iterators are popped until one has siblings left, so
          // hasNext stays accurate; e.g. after the last child of the last group, the stack drains
          // and hasNext becomes false.
          if (next == null || !next.hasNext()) {
            while (!iterator.hasNext() && !stack.isEmpty()) {
              iterator = (Iterator) CollectionsKt.last(stack);
              CollectionsKt.removeLast(stack);
            }
          } else {
            // The current level is saved and the walk descends, so a group's children come before
            // its next sibling.
            stack.add(iterator);
            iterator = next;
          }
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

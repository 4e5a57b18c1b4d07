package app.util.iter;

import D2.k_2;
import D2.q_2;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class TreeIterator implements Iterator, Q2.a_2 {
  public final int mode;
  public final Object state;
  public Iterator iterator;

  public TreeIterator(FilteredSequence fs) {
    this.mode = 0;
    this.state = fs;
    this.iterator = ((Sequence) fs.source).iterator();
  }

  public TreeIterator(D2.b_2 source) {
    this.mode = 1;
    this.state = new ArrayList();
    this.iterator = source;
  }

  @Override
  public boolean hasNext() {
    switch (mode) {
      case 0:
        // Checking only the current iterator is enough, because next() has already unwound
        // exhausted levels.
        return iterator.hasNext();
      default:
        return iterator.hasNext();
    }
  }

  @Override
  public Object next() {
    switch (mode) {
      case 0:
        // Each element is mapped through predicate, with one call per next().
        return ((FilteredSequence) state).predicate.invoke(iterator.next());
      default:
        {
          // Depth-first walk over a view hierarchy, keeping parent iterators on a stack.
          Object result = iterator.next();
          View view = (View) result;
          // Only a ViewGroup can have children to descend into.
          ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : null;
          Iterator next = null;
          if (parent != null) {
            next = new D2.b_2(parent, 1);
          }
          ArrayList<Object> stack = (ArrayList) state;
          // With no children to enter, it climbs out of exhausted levels so that hasNext() sees
          // the ancestors' remaining siblings.
          if (next == null || !next.hasNext()) {
            while (!iterator.hasNext() && !stack.isEmpty()) {
              iterator = (Iterator) k_2.Q(stack);
              q_2.H(stack);
            }
          } else {
            // Saves this level so it resumes after the children; each parent is returned before
            // its children.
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

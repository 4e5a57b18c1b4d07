/*
 * A Sequence over another Sequence held as source, where kind picks what iterator() returns: kind
 * 0 drops elements that match the predicate, kind 1 yields elements only while they match, and
 * other kinds throw.
 */
package app.util.iter;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public final class FilteredSequence implements Sequence {
  public final int kind;
  public final Object source;
  public final Function1 predicate;

  public FilteredSequence(int kind, Function1 predicate, Object source) {
    this.kind = kind;
    this.source = source;
    this.predicate = predicate;
  }

  /**
   * Wraps another FilteredSequence as kind 0 with an is-null predicate, dropping elements for which
   * that predicate holds.
   */
  public FilteredSequence(FilteredSequence fs) {
    this.kind = 0;
    Function1<Object, Boolean> defaultPredicate = it -> it == null;
    this.source = fs;
    this.predicate = defaultPredicate;
  }

  @Override
  public Iterator iterator() {
    switch (kind) {
      case 0:
        return new FilteringIterator(this);
      case 1:
        return new FilteringIterator(this, (byte) 0);
      case 2:
        // Kind 2 maps rather than filters: each element is replaced by whatever the predicate
        // returns for it.
        return new TreeIterator(this);
      default:
        throw new UnsupportedOperationException();
    }
  }
}

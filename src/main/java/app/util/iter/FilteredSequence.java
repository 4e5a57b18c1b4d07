package app.util.iter;

import P2.l_2;

import java.util.Iterator;

public final class FilteredSequence implements Sequence {
  public final int kind;
  public final Object source;
  public final l_2 predicate;

  public FilteredSequence(int i, l_2 action, Object obj) {
    this.kind = i;
    this.source = obj;
    this.predicate = action;
  }

  /**
   * Wraps another FilteredSequence as kind 0 with DefaultPredicate, dropping elements for which
   * that predicate holds.
   */
  public FilteredSequence(FilteredSequence fs) {
    this.kind = 0;
    DefaultPredicate defaultPredicate = DefaultPredicate.INSTANCE;
    this.source = fs;
    this.predicate = defaultPredicate;
  }

  @Override
  public Iterator iterator() {
    // Kinds 0 to 2 need source to be a Sequence. 0 drops matches, 1 takes while matching, and 2
    // maps each element through predicate.
    switch (kind) {
      case 0:
        return new FilteringIterator(this);
      case 1:
        return new FilteringIterator(this, (byte) 0);
      case 2:
        return new TreeIterator(this);
      default:
        return new SequenceIterator(this);
    }
  }
}

package app.util.iter;

import java.util.Iterator;

public final class ChainIterable implements Iterable, Q2.a_2 {
  public final int mode;
  public final Object source;

  public ChainIterable(Object obj, int i) {
    this.mode = i;
    this.source = obj;
  }

  @Override
  public Iterator iterator() {
    // Mode 0 needs a Sequence source and any other mode a k3.d_2; otherwise ClassCastException.
    switch (mode) {
      case 0:
        return ((Sequence) source).iterator();
      default:
        return new D2.b_2((k3.d_2) source);
    }
  }
}

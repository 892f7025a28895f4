/*
 * Four shared NarrowKind constants, each constructed with the same value 17 passed through
 * BaseKind to LazyFactory.
 */
package app.layout;

public final class NarrowKind extends BaseKind {

  public static final NarrowKind FIRST = new NarrowKind(17);

  public static final NarrowKind SECOND = new NarrowKind(17);

  public static final NarrowKind THIRD = new NarrowKind(17);

  public static final NarrowKind FOURTH = new NarrowKind(17);

  public NarrowKind(int ordinal) {
    super(ordinal);
  }
}

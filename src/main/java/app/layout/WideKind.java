/*
 * Seven shared WideKind constants, from XS to HUGE, each constructed with the same value 17 passed
 * through BaseKind to LazyFactory.
 */
package app.layout;

public final class WideKind extends BaseKind {

  public static final WideKind XS = new WideKind(17);

  public static final WideKind S = new WideKind(17);

  public static final WideKind M = new WideKind(17);

  public static final WideKind L = new WideKind(17);

  public static final WideKind XL = new WideKind(17);

  public static final WideKind XXL = new WideKind(17);

  public static final WideKind HUGE = new WideKind(17);

  public WideKind(int ordinal) {
    super(ordinal);
  }
}

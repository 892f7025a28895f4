/*
 * LazyFactory subclass with two shared constants, LARGE and SMALL, both constructed with the value
 * 17.
 */
package app.layout;

import app.factory.LazyFactory;

public final class SizeKind extends LazyFactory {

  public static final SizeKind LARGE = new SizeKind(17);
  public static final SizeKind SMALL = new SizeKind(17);

  public SizeKind(int ordinal) {
    super(ordinal);
  }
}

/*
 * Abstract LazyFactory subclass whose constructor only passes the ordinal to its parent.
 */
package app.layout;

import app.factory.LazyFactory;

public abstract class BaseKind extends LazyFactory {

  public BaseKind(int ordinal) {
    super(ordinal);
  }
}

package app.base;

/**
 * Shared singleton instance of {@link ActionButton}.
 */
public final class DefaultHolder implements ActionButton {

  /**
   * The class holds no state of its own, so one INSTANCE serves every caller.
   */
  public static final DefaultHolder INSTANCE = new DefaultHolder();
}

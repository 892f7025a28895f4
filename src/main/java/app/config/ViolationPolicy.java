/*
 * Three policy levels, each carrying the lowercase text label given with its constant.
 */
package app.config;

public enum ViolationPolicy {

  IGNORE("ignore"),
  WARN("warn"),
  STRICT("strict");

  public final String label;

  ViolationPolicy(String label) {
    this.label = label;
  }
}

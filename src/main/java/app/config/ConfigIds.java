/*
 * Holds one int constant, set once when the class initializes.
 */
package app.config;

public final class ConfigIds {
  public static final int resourceId;
  
  static {
    resourceId = 2130968982;
  }
}

/*
 * Holds a single binding id, _all, equal to 0.
 */
package dk.velberel.bnet;

public class BR {
  public static final int _all = 0;
}

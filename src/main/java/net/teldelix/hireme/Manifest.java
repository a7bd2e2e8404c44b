/*
 * Holds the app's own C2D_MESSAGE permission name as a constant.
 */
package net.teldelix.hireme;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "net.teldelix.hireme.permission.C2D_MESSAGE";
  }
}

/*
 * Holds one resource id as a public, non-final static int.
 */
package app.resources2;

public final class StringResourceIds {
  public static int HEADER_RES_ID = 2131951793;
}

/*
 * Holds two resource ids as public, non-final static ints that callers can reassign.
 */
package app.resources2;

public final class ResourceIds {
  public static int TITLE_RES_ID = 2131100595;

  public static int BODY_RES_ID = 2131100634;
}

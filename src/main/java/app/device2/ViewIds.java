/*
 * Holds twelve fixed integer view ids used as they stand.
 */
package app.device2;

public final class ViewIds {

  /**
   * Each following id is one more than the one before, so viewId12 equals viewId1 plus 11.
   */
  public static int viewId1 = 2_131_363_418;

  public static int viewId2 = 2_131_363_419;

  public static int viewId3 = 2_131_363_420;

  public static int viewId4 = 2_131_363_421;

  public static int viewId5 = 2_131_363_422;

  public static int viewId6 = 2_131_363_423;

  public static int viewId7 = 2_131_363_424;

  public static int viewId8 = 2_131_363_425;

  public static int viewId9 = 2_131_363_426;

  public static int viewId10 = 2_131_363_427;

  public static int viewId11 = 2_131_363_428;

  public static int viewId12 = 2_131_363_429;
}

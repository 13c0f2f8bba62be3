/*
 * Declares a final class that has no members and so holds no values.
 */
package com.evnelio.common.utils;

public final class Defaults {
}

/*
 * An empty final class that declares no members and has no behavior.
 */
package com.evnelio.common.utils;

public final class PlaceholderOne {
}

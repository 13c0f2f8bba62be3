package com.evnelio.common.models.layout;

/**
 * The kind of a layout component ("type"); the app reads none of its values.
 */
public class LayoutDataType {
}

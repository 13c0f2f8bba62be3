/*
 * Keeps the custom views' styleable arrays and attribute indexes in one place, so a view passes
 * the array to obtainStyledAttributes and reads each value from the returned TypedArray at the
 * matching index.
 */
package app.resources;

import com.evnelio.apps.activator.R;

/**
 * The custom views' attribute sets (res/values/attrs.xml) and the index of each attribute in them.
 */
public final class StyleableRes {
    /**
     * Each index below is valid only in the TypedArray obtained with the array just above it.
     */
    public static int[] bottomActionView = R.styleable.BottomActionView;
    public static int bottomActionViewMode = R.styleable.BottomActionView_mode;
    public static int bottomActionViewPrimaryText = R.styleable.BottomActionView_primaryText;
    public static int bottomActionViewSecondaryText = R.styleable.BottomActionView_secondaryText;
    public static int bottomActionViewDefaultText = R.styleable.BottomActionView_defaultText;
    public static int bottomActionViewBottomLinkText = R.styleable.BottomActionView_bottomLinkText;

    /**
     * Used together with the enterSerialView indexes that follow, and never with the indexes of
     * another array.
     */
    public static int[] enterSerialView = R.styleable.EnterSerialView;
    public static int enterSerialViewPrefixText = R.styleable.EnterSerialView_prefixText;
    public static int enterSerialViewSerialPrefix = R.styleable.EnterSerialView_serialPrefix;
    public static int enterSerialViewHintSymbol = R.styleable.EnterSerialView_hintSymbol;
    public static int enterSerialViewPrefixColor = R.styleable.EnterSerialView_prefixColor;
    public static int enterSerialViewHintColor = R.styleable.EnterSerialView_hintColor;
    public static int enterSerialViewEnableInput = R.styleable.EnterSerialView_enableInput;
    public static int enterSerialViewSerialType = R.styleable.EnterSerialView_serialType;

    /**
     * The SelectableItemView array; the indexes of its attributes follow.
     */
    public static int[] STYLEABLE_SELECTABLE_ITEM_VIEW = R.styleable.SelectableItemView;
    public static int STYLEABLE_SELECTABLE_ITEM_VIEW_SELECTED = R.styleable.SelectableItemView_selected;
    public static int STYLEABLE_SELECTABLE_ITEM_VIEW_SHOW_TOP_DIVIDER = R.styleable.SelectableItemView_showTopDivider;
    public static int STYLEABLE_SELECTABLE_ITEM_VIEW_TEXT = R.styleable.SelectableItemView_text;
    public static int STYLEABLE_SELECTABLE_ITEM_VIEW_TEXT_SIZE = R.styleable.SelectableItemView_textSize;
}

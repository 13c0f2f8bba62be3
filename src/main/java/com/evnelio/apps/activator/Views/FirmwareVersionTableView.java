/*
 * Builds a table of controller firmware versions inside an inflated container, with rows grouped
 * by controller group. setControllers clears the container and drops entries that have a null key
 * or a NONE device type. It sorts the rest by device type and places them in buckets from
 * ControllerGroup.getDeviceGroup, then removes the none group and any empty group. It then appends
 * a spacer and the column header, and for each group a caption, its rows and spacers, with a
 * divider between groups. The inverterActivated flag is stored before any view is built, and it
 * decides whether the header and rows show the new-version column.
 */
package com.evnelio.apps.activator.Views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import localization.MessageDisplay;
import localization.TranslationManager;

import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import activator.popup.ControllerGroup;
import activator.popup.ControllerType;
import activator.popup.FirmwareVersionInfo;

import app.activation.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.activation.LayoutIds;
import app.activation.ViewIds;

import core.AppContext;

import pl.droidsonroids.gif.GifImageView;

public class FirmwareVersionTableView extends LinearLayout {
    /**
     * Receives every view the add* helpers create; assigned once by initViews, which the
     * constructor calls.
     */
    private LinearLayout container;

    /**
     * Stored by setControllers before the header and rows are built, so each of them reads the
     * value for the current data set.
     */
    private boolean inverterActivated = false;

    public FirmwareVersionTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Copies the map into a list of pairs. Null keys are skipped silently and NONE types are
     * skipped with a debug log. The list is sorted by the natural order of ControllerType, and
     * Collections.sort is stable, so entries of the same type keep the map's iteration order.
     */
    private List<Pair<FirmwareVersionInfo, ListItem>> sortControllers(Map<FirmwareVersionInfo, ListItem> data) {
        List<Pair<FirmwareVersionInfo, ListItem>> sorted = new ArrayList<>();
        for (Map.Entry<FirmwareVersionInfo, ListItem> entry : data.entrySet()) {
            if (entry.getKey() != null) {
                if (entry.getKey().getDeviceType() != ControllerType.NONE) {
                    ListItem info = entry.getValue();
                    sorted.add(Pair.create(entry.getKey(), info));
                } else {
                    AppLogger.logDebug("FirmwareVersionTableView skipping invalid controller: " + entry.getKey().getDeviceType() + " , " + entry.getKey().getUpgradeFile());
                }
            }
        }
        // Every pair added above has a non-null key, so in practice the comparison always reaches
        // the device-type compare.
        Collections.sort(sorted, new Comparator<Pair<FirmwareVersionInfo, ListItem>>() {
            @Override
            public int compare(Pair<FirmwareVersionInfo, ListItem> o1, Pair<FirmwareVersionInfo, ListItem> o2) {
                if (o1!= null && o1.first!= null && o2 != null && o2.first != null) {
                    return o1.first.getDeviceType().compareTo(o2.first.getDeviceType());
                }
                return 1;
            }
        });
        return sorted;
    }

    /**
     * Inflates one group caption row at HEADER_ROW_HEIGHT and appends it below the rows added so
     * far.
     */
    private void addHeader(String title) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(LayoutIds.LAYOUT_FIRMWARE_TABLE_HEADER_ITEM, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(DimenIds.HEADER_ROW_HEIGHT)));
            TextView text = view.findViewById(ViewIds.FIRMWARE_DATA_TABLE_CELL_GROUP_CAPTION);
            text.setText(title);
            // A view inflated with a null root has no parent, so this check does not normally
            // trigger; it keeps addView from throwing if the view were already attached.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    /**
     * Builds the full-width line placed between two groups, DIVIDER_HEIGHT tall and colored
     * TABLE_DIVIDER.
     */
    private void addDivider() {
        View divider = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(DimenIds.DIVIDER_HEIGHT)
        );
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.TABLE_DIVIDER));
        container.addView(divider);
    }

    /**
     * Builds one controller row. The highlight style changes only the background, and the grayed
     * style changes only the title and value text colors. The regular style keeps the regular
     * background and text color.
     */
    private void addItemRow(String nickName, String version, ListItem item) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(LayoutIds.LAYOUT_FIRMWARE_TABLE_ITEM, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(DimenIds.ITEM_ROW_HEIGHT)));
            LinearLayout root = view.findViewById(ViewIds.FIRMWARE_DATA_TABLE_CELL_ROOT_VIEW);
            root.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance().getContext(),
                    item.style == RowStyle.highlight ?  ColorIds.HIGHLIGHT_ROW_BACKGROUND : ColorIds.REGULAR_ROW_BACKGROUND));

            TextView title = view.findViewById(ViewIds.FIRMWARE_DATA_TABLE_CELL_TITLE);
            title.setText(nickName);

            title.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(),
                    item.style == RowStyle.grayed ?  ColorIds.GRAYED_TEXT : ColorIds.REGULAR_TEXT));

            TextView text = view.findViewById(ViewIds.FIRMWARE_DATA_TABLE_CELL_VALUE);
            // The version is replaced by "?" when it is null or empty, equals "0", or the item is
            // marked unknown; for example "0" shows "?", and "2.1" with unknownValue true also
            // shows "?".
            text.setText(TextUtils.isEmpty(version) || "0".equals(version) || item.unknownValue  ? "?" : version);

            text.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(),
                    item.style == RowStyle.grayed ?  ColorIds.GRAYED_TEXT : ColorIds.REGULAR_TEXT));

            TextView textForNewValue = view.findViewById(ViewIds.FIRMWARE_DATA_TABLE_CELL_NEW_VALUE);
            // Shows the item's valueText, "-" unless changed, and only when inverterActivated is
            // set, which matches the header column built by addTableHeader.
            textForNewValue.setText(item.valueText);
            textForNewValue.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.REGULAR_TEXT));
            textForNewValue.setVisibility(inverterActivated ? VISIBLE : GONE);


            GifImageView icon = view.findViewById(ViewIds.FIRMWARE_DATA_TABLE_CELL_ICON);
            // Defaults to the loading animation resource from ListItem, so callers set iconRes to
            // show a final status.
            icon.setImageResource(item.iconRes);

            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    private void addSpacer() {
        View spacer = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DisplayUtils.dpToPx(1, AppContext.getInstance().getContext())
        );
        spacer.setLayoutParams(params);
        spacer.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.SPACER_LINE));
        container.addView(spacer);
    }

    /**
     * Builds the column header. The installed-version caption switches text with
     * inverterActivated, and the new-version caption is shown only in that mode.
     */
    private void addTableHeader() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(LayoutIds.LAYOUT_FIRMWARE_TABLE_INSTALLED_VERSIONS, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(DimenIds.TABLE_HEADER_HEIGHT)));
            TextView text = view.findViewById(ViewIds.FW_TABLE_TITLE);
            text.setText(TranslationManager.getInstance().translate("API_Activator_Controller"));
            TextView textForExistingValue = view.findViewById(ViewIds.FW_TABLE_VERSION);
            textForExistingValue.setText(inverterActivated ? TranslationManager.getInstance().translate("API_Activator_Inverter_Activated_Installed_Versions_Header") : TranslationManager.getInstance().translate("API_Activator_Firmware"));

            TextView textForNewValue = view.findViewById(ViewIds.FW_TABLE_NEW_VERSION);
            textForNewValue.setText(TranslationManager.getInstance().translate("API_Activator_Inverter_Activated_New_Versions_Header"));
            textForNewValue.setVisibility(inverterActivated ? VISIBLE: GONE);

            ImageView icon = view.findViewById(ViewIds.FW_TABLE_ICON_STATUS);

            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    /**
     * Returns a LinkedHashMap in the input order without the none group and without null or empty
     * lists; a null input gives an empty map.
     */
    private Map<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> filterEmptyGroups(Map<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> data) {
        Map<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> filtered = new LinkedHashMap<>();
        if (data != null) {
            for (Map.Entry<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> entry : data.entrySet()) {
                if (entry.getKey() == ControllerGroup.GroupType.none) {
                    continue;
                }
                List<Pair<FirmwareVersionInfo, ListItem>> values = entry.getValue();
                if (values != null && !values.isEmpty()) {
                    filtered.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return filtered;
    }

    /**
     * Creates one empty list per GroupType in values() order, so groups appear in enum declaration
     * order no matter how the controllers were sorted; the none bucket is removed later by
     * filterEmptyGroups.
     */
    private Map<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> createGroupMap() {
        Map<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> map = new LinkedHashMap<>();
        for (ControllerGroup.GroupType group : ControllerGroup.GroupType.values()) {
            map.put(group, new ArrayList<Pair<FirmwareVersionInfo, ListItem>>());
        }
        return map;
    }

    private void onNoData() {
    }

    /**
     * Inflates the layout with this view as root, so it is attached at once, and then finds the
     * row container inside it.
     */
    public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.LAYOUT_FIRMWARE_VERSION_TABLE, this);
        container = view.findViewById(ViewIds.TABLE_CONTAINER);
    }

    /**
     * Null data shows a translated error message and returns before clearing, so the previous
     * table and flag stay as they were. An empty map clears the table and adds nothing, not even
     * the header.
     */
    public void setControllers(Map<FirmwareVersionInfo, ListItem> data, boolean inverterActivated) {
        if (data == null) {
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Unknown_Error"), 1);
            onNoData();
            return;
        }

        this.inverterActivated = inverterActivated;

        if (this.container != null) {
            this.container.removeAllViews();
        }

        if (!data.isEmpty()) {
            List<Pair<FirmwareVersionInfo, ListItem>> sorted = sortControllers(data);
            Map<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> groups = createGroupMap();

            for (Pair<FirmwareVersionInfo, ListItem> pair : sorted) {
                FirmwareVersionInfo fw = pair.first;
                // If the returned group has no bucket in the map, groupList is null and the
                // controller is dropped without a row.
                ControllerGroup.GroupType groupType = ControllerGroup.getDeviceGroup(fw.getDeviceType());

                List<Pair<FirmwareVersionInfo, ListItem>> groupList = groups.get(groupType);

                if (groupList != null) {
                    groupList.add(Pair.create(pair.first, pair.second));
                    groups.put(groupType, groupList);
                }
            }

            // The top spacer and column header are added only when at least one entry exists, even
            // if every entry is filtered out later.
            addSpacer();
            addTableHeader();

            Map<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> filteredGroups = filterEmptyGroups(groups);
            // Counts groups from 1 as they are drawn, so the last group can be told apart and left
            // without a trailing divider.
            int groupCount = 0;
            for (Map.Entry<ControllerGroup.GroupType, List<Pair<FirmwareVersionInfo, ListItem>>> masterEntry : filteredGroups.entrySet()) {
                groupCount++;
                ControllerGroup.GroupType groupType = masterEntry.getKey();
                List<Pair<FirmwareVersionInfo, ListItem>> fwData = masterEntry.getValue();

                if (fwData != null && !fwData.isEmpty()) {

                    addSpacer();
                    addHeader(ControllerGroup.getGroupText(groupType));
                    addSpacer();

                    int columnCount = 0;

                    for (Pair<FirmwareVersionInfo, ListItem> entry: fwData) {
                        ControllerType type = entry.first.getDeviceType();
                        // Battery-group entries whose type is not an EvneLio battery are labeled
                        // "manufacturer hardwareId", formatted in the default locale. Every other
                        // entry uses ControllerGroup.getControllerText, and an entry with an empty
                        // name is skipped with no row, no spacer and no column count.
                        if (masterEntry.getKey() == ControllerGroup.GroupType.battery &&
                                !ControllerType.IsEvneLioBattery(type)) {
                            addItemRow(String.format(Locale.getDefault(), "%s %s", entry.first.getManufacturer(), entry.first.getHardwareId()),
                                    entry.first.getVersionString(), entry.second);
                        } else {
                            String controllerName = ControllerGroup.getControllerText(type);
                            if (!TextUtils.isEmpty(controllerName)) {
                                addItemRow(controllerName, entry.first.getVersionString(), entry.second);
                            } else {
                                continue;
                            }
                        }
                        columnCount++;
                        // groupCount never exceeds the number of filtered groups inside this loop,
                        // so the first test always passes and a spacer follows every row that was
                        // added.
                        if (groupCount <= filteredGroups.size() || columnCount <  fwData.size()) {
                            addSpacer();
                        }
                    }
                    // With three groups, a divider follows the first and second groups but not the
                    // third.
                    if (groupCount < filteredGroups.size()) {
                        addDivider();
                    }
                }
            }
        }
    }

    /**
     * Row look for addItemRow: highlight changes the row background, grayed changes the title and
     * value colors, and regular uses the default row background and text color.
     */
    public enum RowStyle implements Serializable {
        regular,
        highlight,
        grayed
    }

    /**
     * Per-row display state passed in with each firmware entry. It defaults to the "-" placeholder
     * text, the regular style, the loading icon and a known value.
     */
    public static class ListItem implements Serializable {
        public String valueText = "-";
        public RowStyle style = RowStyle.regular;
        public int iconRes = DrawableIds.DRAWABLE_ANIMATION_LOADING;
        public boolean unknownValue = false;

        /**
         * True whenever valueText is not exactly "-", including when it is null.
         */
        public boolean hasText() {
            return !"-".equals(valueText);
        }
    }
}

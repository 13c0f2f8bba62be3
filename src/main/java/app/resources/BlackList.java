/*
 * Holds a serializable map from a controller key to a pair of current and new versions.
 * toDisplayList parses each key as a ControllerType and pairs the controller's display text with
 * the new version. Adding under an existing key replaces the earlier entry.
 */
package app.resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import activator.popup.ControllerGroup;
import activator.popup.ControllerType;

public class BlackList implements Serializable {
    private Map<String, BlackListEntry> entries;

    public BlackList() {
        this.entries = new HashMap<>();
    }

    public void addEntry(String key, BlackListEntry entry) {
        // A repeated key overwrites the earlier entry, so size() counts distinct keys.
        this.entries.put(key, entry);
    }

    public List<String> toDisplayList() {
        List<String> displayEntries = new ArrayList<>();
        // HashMap iteration order is unspecified, so the display list does not follow the order
        // entries were added.
        for (Map.Entry<String, BlackListEntry> entry : this.entries.entrySet()) {
            String displayName = ControllerGroup.getControllerText(ControllerType.Parse(entry.getKey()));
            // For example, a controller whose text is X with new version 2.1 gives "X 2.1"; the
            // current version is not shown.
            displayEntries.add(String.format("%s %s", new Object[]{displayName, ((BlackListEntry) entry.getValue()).newVersion}));
        }
        return displayEntries;
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public int size() {
        return this.entries.size();
    }

    public String toString() {
        return "BlackListObject{" + this.entries + '}';
    }

    public static class BlackListEntry implements Serializable {
        public String currentVersion;
        public String newVersion;

        public BlackListEntry(String currentVersion, String newVersion) {
            this.currentVersion = currentVersion;
            this.newVersion = newVersion;
        }

        public String toString() {
            return "currentVersion='" + this.currentVersion + '\'' + ", newVersion='" + this.newVersion + '\'';
        }
    }
}

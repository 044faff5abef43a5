package com.evbetia.data.tos;

/**
 * One storage root offered in the storage option dialog: its label, icon and root path.
 */
public class StorageOptionItem implements Comparable<StorageOptionItem> {

    private final String label;
    private final int icon;
    private final String storageType;

    public StorageOptionItem(String label, int icon, String storageType) {
        this.label = label;
        this.icon = icon;
        this.storageType = storageType;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * The root path of the storage.
     */
    public String getStorageType() {
        return storageType;
    }

    @Override
    public int compareTo(StorageOptionItem other) {
        // Orders by label alone, ignoring case. Two items with the same label compare as 0 even if
        // their paths differ.
        return label.compareToIgnoreCase(other.label);
    }
}

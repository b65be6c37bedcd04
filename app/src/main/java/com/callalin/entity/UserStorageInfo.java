/*
 * Holds the storage sizes and the same two sync switches that UpdateSyncRequest sends, as plain
 * accessors with no checks. Nothing here ties availableStorage to totalStorage minus usedStorage;
 * each value is read as set.
 */
package com.callalin.entity;

/**
 * Cloud storage of the signed-in user, sizes in bytes, with the sync switches.
 */
public class UserStorageInfo {
    private boolean autoSync;
    private boolean autoSyncUnderCellular;
    /**
     * These are long because sizes above 2,147,483,647 bytes would overflow an int; a 5 GiB quota,
     * for example, is 5,368,709,120 bytes.
     */
    private long availableStorage;
    private long totalStorage;
    private long usedStorage;

    public boolean isAutoSync() {
        return autoSync;
    }

    public boolean getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    /**
     * This switch has only an is-getter, while autoSync has both is- and get- forms.
     */
    public boolean isAutoSyncUnderCellular() {
        return autoSyncUnderCellular;
    }

    public void setAutoSyncUnderCellular(boolean autoSyncUnderCellular) {
        this.autoSyncUnderCellular = autoSyncUnderCellular;
    }

    public long getAvailableStorage() {
        return availableStorage;
    }

    public void setAvailableStorage(long availableStorage) {
        this.availableStorage = availableStorage;
    }

    public long getTotalStorage() {
        return totalStorage;
    }

    public void setTotalStorage(long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public long getUsedStorage() {
        return usedStorage;
    }

    public void setUsedStorage(long usedStorage) {
        this.usedStorage = usedStorage;
    }
}

/*
 * Holds the two sync switches for the updateSync call. Unlike the classes in the request package,
 * it does not extend ApiRequest, so it carries no common parameters or sign of its own, and both
 * booleans default to false.
 */
package com.callalin.entity;

/**
 * New cloud sync switches (vault/auth/cloud/storage/updateSync.do).
 */
public class UpdateSyncRequest {
    private boolean autoSync;
    private boolean autoSyncUnderCellular;

    public boolean isAutoSync() {
        return autoSync;
    }

    public boolean getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public boolean isAutoSyncUnderCellular() {
        return autoSyncUnderCellular;
    }

    public boolean getAutoSyncUnderCellular() {
        return autoSyncUnderCellular;
    }

    public void setAutoSyncUnderCellular(boolean autoSyncUnderCellular) {
        this.autoSyncUnderCellular = autoSyncUnderCellular;
    }
}

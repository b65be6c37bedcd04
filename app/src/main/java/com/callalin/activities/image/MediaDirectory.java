package com.callalin.activities.image;

/**
 * A folder (MediaStore bucket) of the device's images or videos, as SystemDirPickerActivity lists
 * it: bucket id, name, how many items it holds and the newest item as its cover.
 */
public class MediaDirectory {
    private int id;
    private String directoryName;
    private int mediaCount;
    private String cover;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}

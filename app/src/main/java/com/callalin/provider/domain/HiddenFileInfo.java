/*
 * Serializable record for a hidden media item, holding local and remote locations, timestamps,
 * type, state and encryption details. Identity rests on path, or on url when path is empty,
 * compared case-insensitively, and equals and hashCode follow the same rule so instances work as
 * keys in hash sets and maps. The getSafe* methods pick the first non-empty of several fields so
 * callers get a non-null string.
 */
package com.callalin.provider.domain;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class HiddenFileInfo implements Serializable {

    private String uid;
    private String fileId;
    private String path;
    private String url;
    private String directory;
    private String destdir_id;
    private String created_time;
    private String src_path;
    private String format;
    private int type;
    /**
     * Defaults to 1 for new instances until setState changes it.
     */
    private int state = 1;
    private String update_time;
    private String src_dir;
    private String fileName;
    private long fileSize;
    private String md5;
    private boolean isEncrypted;
    private String mode;
    private String thumbUrl;
    private String encryptKey;


    /**
     * Treats null and "" alike, which is what lets an empty path fall back to url in equals,
     * hashCode and the getSafe* methods.
     */
    private boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Two records with non-empty paths are equal when the paths match ignoring case, e.g.
     * "/A/b.jpg" and "/a/B.jpg". Only when both paths are empty are the urls compared the same
     * way, and two records with neither path nor url are equal. A record with a path never equals
     * one without, even if their urls match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HiddenFileInfo that = (HiddenFileInfo) o;

        boolean pathEmpty = isNullOrEmpty(this.path);
        boolean thatPathEmpty = isNullOrEmpty(that.path);

        if (pathEmpty) {
            if (!thatPathEmpty)
                return false;
            boolean urlEmpty = isNullOrEmpty(this.url);
            boolean thatUrlEmpty = isNullOrEmpty(that.url);
            if (urlEmpty) {
                return thatUrlEmpty;
            } else {
                return !thatUrlEmpty && this.url.equalsIgnoreCase(that.url);
            }

        } else {
            return !thatPathEmpty && this.path.equalsIgnoreCase(that.path);
        }
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getDestdir_id() {
        return destdir_id;
    }

    public String getDirectory() {
        return directory;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFormat() {
        return format;
    }

    public String getMd5() {
        return md5;
    }

    public String getMode() {
        return mode;
    }

    public String getPath() {
        return path;
    }

    /**
     * Falls back from fileName to the last path segment, then to the file name in the url's path,
     * then to "Media". For path "/a/b/c.jpg" the last slash at index 4 gives "c.jpg"; for "/a/b/"
     * the slash is the last character, so the whole path is returned.
     */
    public String getSafeFileName() {
        if (!isNullOrEmpty(this.fileName)) {
            return fileName;
        }

        if (!isNullOrEmpty(this.path)) {
            int lastIndexOf = path.lastIndexOf("/");
            if (lastIndexOf >= 0 && lastIndexOf < path.length() - 1 ) {
                return path.substring(lastIndexOf + 1);
            } else {
                return path;
            }
        }

        if (!isNullOrEmpty(this.url)) {
            // A url whose path is empty or "/" has no file name, and a malformed url is ignored;
            // both fall through to "Media".
            try {
                URL url = new URL(this.url);
                String path = url.getPath();
                if (!isNullOrEmpty(path) && !path.equals("/")) {
                    return new File(path).getName();
                }
            } catch (MalformedURLException ex) {
                // Do nothing
            }
        }

        return "Media";
    }

    /**
     * Prefers the local path over the url; returns "" when neither is set.
     */
    public String getSafePath() {
        if (!isNullOrEmpty(this.path)) {
            return path;
        }

        if (!isNullOrEmpty(this.url)) {
            return url;
        }

        return "";
    }

    /**
     * The order differs from getSafePath: thumbUrl first, then url before path.
     */
    public String getSafeThumbUrl() {
        if (!isNullOrEmpty(this.thumbUrl)) {
            return thumbUrl;
        }

        if (!isNullOrEmpty(this.url)) {
            return this.url;
        }

        if (!isNullOrEmpty(this.path)) {
            return this.path;
        }

        return "";
    }

    public String getSrc_dir() {
        return src_dir;
    }

    public String getSrc_path() {
        return src_path;
    }

    public int getState() {
        return state;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Mirrors equals: the path lowercased when present, else the url lowercased and multiplied by
     * 31, so equal records hash alike. For example, paths "/A.jpg" and "/a.jpg" both hash as
     * "/a.jpg".
     */
    @Override
    public int hashCode() {
        boolean pathEmpty = isNullOrEmpty(this.path);
        boolean urlEmpty = isNullOrEmpty(this.url);
        if (!pathEmpty) {
            return this.path.toLowerCase().hashCode();
        } else if (!urlEmpty) {
            return this.url.toLowerCase().hashCode() * 31;
        }
        // Records with neither path nor url are all equal, so they share one hash code.
        return 0;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    /**
     * True whenever url is non-empty; no other field is checked.
     */
    public boolean isSyncToCloud() {
        return (!isNullOrEmpty(this.url));
    }

    /**
     * True only for type 2; every other type value, including the default 0, gives false.
     */
    public boolean isVideo() {
        return type == 2;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setDestdir_id(String destdir_id) {
        this.destdir_id = destdir_id;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSrc_dir(String src_dir) {
        this.src_dir = src_dir;
    }

    public void setSrc_path(String src_path) {
        this.src_path = src_path;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves out md5, isEncrypted, mode, thumbUrl and encryptKey.
     */
    @Override
    public String toString() {
        return "HiddenFileInfo{" +
                ", uid='" + uid + '\'' +
                ", fileId='" + fileId + '\'' +
                ", path='" + path + '\'' +
                ", url='" + url + '\'' +
                ", directory='" + directory + '\'' +
                ", destdir_id='" + destdir_id + '\'' +
                ", created_time='" + created_time + '\'' +
                ", src_path='" + src_path + '\'' +
                ", format='" + format + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", update_time='" + update_time + '\'' +
                ", src_dir='" + src_dir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}

package com.callalin.info;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One row of the image and video pickers: its position, file path and content URI. The pickers
 * hand the chosen ones back in an intent, so it is Parcelable; two infos with the same path are
 * equal.
 */
public class FileInfo implements Parcelable {

    public int id;
    public String path;
    public Uri uri;
    public boolean isVideo;
    public boolean multiChoice;

    public FileInfo() {
    }

    protected FileInfo(Parcel in) {
        id = in.readInt();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        isVideo = in.readByte() != 0;
        multiChoice = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * What an image loader is given: the path where this app can read the file (a vault file, or
     * media on legacy storage), else the content URI.
     */
    public String getUrl() {
        if (uri == null || (path != null && new java.io.File(path).canRead())) return path;
        return uri.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeByte((byte) (multiChoice ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileInfo)) return false;
        return TextUtils.equals(path, ((FileInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

package com.callalin.file.interfaces;

import com.callalin.provider.domain.HiddenFileInfo;

import java.util.List;

/**
 * Defines contracts for listeners which need to be notified of various activities occurring
 * due to any action performed.
 */
public interface FileTaskListener {

    /**
     * Normal files are reported by path only; the other callbacks carry HiddenFileInfo lists.
     */
    void onNormalFilesDeleted(List<String> paths);

    void onHiddenFilesDeleted(String parentFolderPath, List<HiddenFileInfo> files);

    void onFilesMoved(String sourceFolderPath, String destinationPath, List<HiddenFileInfo> files);

    void onFilesHidden(String destinationPath, List<HiddenFileInfo> files);

    void onFilesUnhide(String destinationPath, List<HiddenFileInfo> files);

    void onFilesMovedToBin(String destinationPath, List<HiddenFileInfo> files);

    /**
     * Recovery from the bin reports only the files, with no folder path.
     */
    void onFilesRecoverFromBin(List<HiddenFileInfo> files);

    void onLostFilesFound(String parentFolderPath, List<HiddenFileInfo> files);
}

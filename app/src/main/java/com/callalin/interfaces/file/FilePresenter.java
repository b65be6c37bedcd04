/*
 * Declares the file operations a presenter offers for moving media between a hidden store and
 * normal storage: hiding, unhiding, deleting, saving, exporting, moving, trashing and restoring,
 * sharing into the store, downloading and finding lost files. Most methods take a destination or
 * source path, a list of file records and a ProcessListener, and declare StorageException.
 */
package com.callalin.interfaces.file;

import android.net.Uri;

import app.error.StorageException;

import com.callalin.activities.found.FindView;
import com.callalin.file.interfaces.FileDownloadCallBack;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.provider.domain.HiddenFileInfo;

import java.util.List;

import copy.CopyMode;

public interface FilePresenter {
    /**
     * Takes visible MediaFileInfo records, while unHideFile and the trash and folder operations
     * take HiddenFileInfo records.
     */
    void hideFile(String destPath, List<MediaFileInfo> srcFiles, ProcessListener processListener) throws StorageException;

    void unHideFile(String destPath, List<HiddenFileInfo> srcFiles, CopyMode copyMode, ProcessListener processListener) throws StorageException;

    void deleteHiddenFile(String from, List<HiddenFileInfo> files, ProcessListener progressListener) throws StorageException;

    /**
     * Unlike its siblings, declares no exception and takes an extra int type argument.
     */
    void deleteNormalFile(String from, List<MediaFileInfo> files, ProcessListener progressListener, int type);

    void saveFile(String to, List<MediaFileInfo> files, ProcessListener progressListener) throws StorageException;

    /**
     * Declares plain Exception, so callers must catch more broadly than for the other methods.
     */
    void exportFile(String from, List<HiddenFileInfo> files, ProcessListener progressListener) throws Exception;

    void moveFileToFolder(String to, String encryptModel, List<HiddenFileInfo> files, ProcessListener progressListener) throws StorageException;

    void moveFileToTrash(String currentFolder, List<HiddenFileInfo> files, ProcessListener processListener) throws StorageException;

    void recoverFileFromTrash(String currentFolder, List<HiddenFileInfo> files, ProcessListener processListener) throws StorageException;

    void hideShareFile(String filePath, final String fileName, List<Uri> uriList, final ProcessListener progressListener) throws StorageException;

    /**
     * Reports through a FileDownloadCallBack instead of a ProcessListener.
     */
    void downloadFile(HiddenFileInfo info, final FileDownloadCallBack fileDownloadCallBack) throws StorageException;

    void findLostFile(String filePath, FindView findView) throws StorageException;

}

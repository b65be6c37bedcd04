/*
 * Callbacks for folder operations: success of delete, of move (with the new name) or of
 * cancel-hide, and a failure message.
 */
package com.callalin.presenter;

import com.callalin.provider.domain.DirectoryInfo;

public interface FolderView {
    void onDeleteFolderSuccess(DirectoryInfo directoryInfo);

    void onMoveFolderSuccess(DirectoryInfo directoryInfo, String folderNameNew);

    void onCancelHideSuccess(DirectoryInfo directoryInfo);

    void onFolderFail(String message);
}

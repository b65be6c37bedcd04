/*
 * Deletes a batch of hidden-file entries off the UI thread: onPreExecute calls listener.onStart,
 * doInBackground runs deleteFiles, and onPostExecute hands the CopyInfo to handleResult.
 * deleteFiles walks the entries in order. Entries with no path, or a zero-length file, only lose
 * their database row; the rest have the file deleted from disk before their row is removed. The
 * first failed deletion stops the batch with code -1005, an exception gives -1002, and success
 * gives 0. Removed entries collect in processedFiles, which reaches FileRecordManager only on
 * success.
 */
package app.hide;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;

import copy.CopyInfoFactory;
import records.FileRecordManager;

import app.helper.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeleteHiddenFileTask extends AsyncTask<Void, Void, CopyInfo> {
	private final String TAG = "DeleteHiddenFileTask";
	/**
	 * Expected to hold HiddenFileInfo elements; any other element makes the cast in deleteFiles
	 * throw, which ends in the -1002 result.
	 */
	List fileInfos;
	String groupId;
	ProcessListener listener;
	String[] paths;
	/**
	 * Entries whose database rows have been removed so far; after a failure it still holds the
	 * earlier entries, but only the success branch of handleResult passes it on.
	 */
	private List processedFiles = new ArrayList();

	public DeleteHiddenFileTask(String groupId, List fileInfos, ProcessListener listener) {
		this.fileInfos = fileInfos;
		this.listener = listener;
		paths = new String[fileInfos.size()];
		Arrays.fill(paths, "");
		this.groupId = groupId;
	}

	protected CopyInfo deleteFiles(Void... params) {
		try {
			Context context = SneakerApplication.getInstance();
			Iterator iterator = fileInfos.iterator();
			// counts only files that reached the regular delete path
			int i = 0;
			while (iterator.hasNext()) {
				HiddenFileInfo hiddenFileInfo = (HiddenFileInfo) iterator.next();
				String path = hiddenFileInfo.getPath();
				String url = hiddenFileInfo.getUrl();
				// An entry with neither a path nor a URL but with a file id has nothing on disk to
				// delete, so only its row is removed, with the cover-update flag set.
				if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url) && !TextUtils.isEmpty(hiddenFileInfo.getFileId())) {
					HiddenDBHelper.getInstance().deleteByFileId(context.getContentResolver(), hiddenFileInfo.getFileId(), true);
					listener.onProgress(1);
					processedFiles.add(hiddenFileInfo);
					continue;
				}
				// An entry with only a URL is likewise removed by file id alone.
				if (TextUtils.isEmpty(hiddenFileInfo.getPath()) && !TextUtils.isEmpty(url)) {
					HiddenDBHelper.getInstance().deleteByFileId(context.getContentResolver(), hiddenFileInfo.getFileId(), true);
					listener.onProgress(1);
					processedFiles.add(hiddenFileInfo);
					continue;
				}


				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					// File.length() is 0 both for an empty file and for one that does not exist,
					// so such paths skip the disk deletion and drop their row by path.
					if (file.length() == 0) {
						HiddenDBHelper.getInstance().deleteByPath(context.getContentResolver(), path, true);
						listener.onProgress(1);
						processedFiles.add(hiddenFileInfo);
						continue;
					}
				}


				// Deletion is attempted only when the file exists; if it exists and cannot be
				// deleted the batch stops here, leaving earlier entries already removed.
				if (AppUtils.fileExists(new File(hiddenFileInfo.getPath())) && !AppUtils.deletePath(hiddenFileInfo.getPath())) {
					AppUtils.scanMediaFiles(context, paths);
					AppUtils.logTagged(TAG, String.format(" %s copyByTransfer fail", hiddenFileInfo));
					CopyInfo result = CopyInfoFactory.ofCode(-1005);
					result.setSrcPath(hiddenFileInfo.getPath());

					return result;
				}
				// The cover refresh is requested only for the last entry of the batch.
				boolean shouldUpdateCover = !iterator.hasNext();


				boolean isUpdateSuccess;
				// Rows are removed by file id when one is set, falling back to the path otherwise.
				if (!TextUtils.isEmpty(hiddenFileInfo.getFileId())) {
					isUpdateSuccess = HiddenDBHelper.getInstance().deleteByFileId(context.getContentResolver(), hiddenFileInfo.getFileId(), shouldUpdateCover);
				} else {
					isUpdateSuccess = HiddenDBHelper.getInstance().deleteByPath(context.getContentResolver(), hiddenFileInfo.getPath(), shouldUpdateCover);
				}

				if (!isUpdateSuccess) {
					AppUtils.logTagged(TAG, String.format(" delete column %s  fail", hiddenFileInfo));
					AppUtils.scanMediaFiles(context, paths);
					CopyInfo result = CopyInfoFactory.ofCode(-1005);
					result.setSrcPath(hiddenFileInfo.getPath());

					return result;
				}
				processedFiles.add(hiddenFileInfo);

				listener.onProgress(1);
				AppUtils.logTagged(TAG, String.format(" %s delete column success", hiddenFileInfo));
				i++;
			}
			// The group cover is refreshed once after the loop, and only when a group id was
			// given.
			if (!TextUtils.isEmpty(groupId)) {
				DirectoryDao.getInstance().refreshCoverAfterDelete(context.getContentResolver(), groupId, null);
			}
			AppUtils.logTagged(TAG, String.format(" scan file %s", Arrays.toString(paths)));
			AppUtils.scanMediaFiles(context, paths);
			return CopyInfoFactory.ofCode(0);
		} catch (Exception e) {
			Context context = SneakerApplication.getInstance();
			DirectoryDao.getInstance().refreshCoverAfterDelete(context.getContentResolver(), groupId, null);
			AppUtils.scanMediaFiles(context, paths);

			CopyInfo copyInfo = CopyInfoFactory.ofCode(-1002);
			copyInfo.setMsg(e.getMessage());
			return copyInfo;
		}

	}

	protected void handleResult(CopyInfo result) {
		super.onPostExecute(result);
		if (listener != null) {
			if (result.isSuccessful()) {
				listener.onSuccess(true);
				FileRecordManager.getInstance().notifyHiddenDeleted(groupId, processedFiles);
			} else {
				listener.onError(result);
			}
		}
	}

	@Override
	protected CopyInfo doInBackground(Void... params) {
		return deleteFiles(params);
	}

	@Override
	protected void onPostExecute(CopyInfo result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onStart();
		}
	}
}

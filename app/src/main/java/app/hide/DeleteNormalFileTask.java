/*
 * Deletes a list of media files on a background AsyncTask and reports to the listener on the main
 * thread: onStart first, onProgress per deleted file, then onSuccess or onError. deleteFiles walks
 * fileInfos in order, deletes each existing file and records its path in paths for a media scan.
 * On success, only the paths whose delete returned true are passed to the record manager.
 */
package app.hide;

import android.app.Application;
import android.os.AsyncTask;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ProcessListener;

import copy.CopyInfoFactory;
import records.FileRecordManager;

import app.helper.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes plain media files in the background, stopping at the first file that is missing.
 */
public class DeleteNormalFileTask extends AsyncTask<Void, Void, CopyInfo> {
	String groupId;
	private final String TAG = "DeleteNormalFileTask";
	List fileInfos;
	ProcessListener listener;
	String[] paths;
	private List deletedPaths = new ArrayList();

	public DeleteNormalFileTask(String groupId, List fileInfos, ProcessListener listener) {
		this.fileInfos = fileInfos;
		this.listener = listener;
		// There is one slot per file, prefilled with empty strings, so slots not yet reached stay
		// empty when the scan runs.
		paths = new String[this.fileInfos.size()];
		Arrays.fill(paths, "");
		this.groupId = groupId;
	}


	protected CopyInfo deleteFiles(Void... params) {
		// The next free slot in paths advances for every existing file, even when its delete
		// fails. For example, with three files where the second is missing, the scan sees the
		// first path and two empty slots, and -1005 carries the second path.
		int i = 0;
		try {
			Application context = SneakerApplication.getInstance();
			Iterator iterator = fileInfos.iterator();
			while (iterator.hasNext()){
				MediaFileInfo mediaFileInfo = (MediaFileInfo) iterator.next();
				String destPath = mediaFileInfo.getPath();
				// A missing file aborts with -1005, and earlier files stay deleted. Only deletes
				// that succeed are reported to the record manager.
				if (AppUtils.fileExists(new File(destPath))) {
					boolean result = AppUtils.deletePath(destPath);
					AppUtils.logTagged(TAG, String.format(" delete result %s ", result));
					// Unused slots stay empty. The array is scanned on every exit so the media
					// store sees the removals.
					paths[i] = destPath;
					i++;
					if (result) {
						deletedPaths.add(destPath);
					}
					listener.onProgress(1);
				} else {
					AppUtils.scanMediaFiles(context, paths);

					AppUtils.logTagged(TAG, String.format(" %s copyByTransfer fail", destPath));
					CopyInfo result = CopyInfoFactory.ofCode(-1005);
					result.setSrcPath(destPath);
					return result;
				}
			}
			AppUtils.logTagged(TAG, String.format(" scan file %s", Arrays.toString(paths)));
			AppUtils.scanMediaFiles(context, paths);
			return CopyInfoFactory.ofCode(0);
		} catch (Exception e) {
			// An exception scans the paths recorded so far and then falls through to a -1002
			// result.
			AppUtils.scanMediaFiles(SneakerApplication.getInstance(), paths);
			e.printStackTrace();
		}

		return CopyInfoFactory.ofCode(-1002);
	}

	/**
	 * With a null listener, the result is dropped and no record manager call is made.
	 */
	protected void handleResult(CopyInfo result) {
		super.onPostExecute(result);
		if (listener != null) {
			if (result.isSuccessful()) {
				listener.onSuccess(true);
				FileRecordManager.getInstance().notifyNormalDeleted(deletedPaths);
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

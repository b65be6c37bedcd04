/*
 * Copies hidden files out to the camera directory on a background thread and reports the outcome
 * to a ProcessListener. copyFiles handles the entries in list order: entries without a path go to
 * skippedInfos. The rest are checked with CopyInfoFactory.checkCopy, get their destination
 * directory created if needed, and are copied by primaryCopier, whose per-file progress travels
 * through publishProgress and onProgressUpdate to listener.onSingleFileProgress. The first failure
 * returns its CopyInfo and ends the batch; on success the listener receives the copied and skipped
 * lists, and FileRecordManager is told of the copied ones.
 */
package app.hide;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.interfaces.copy.Copyable;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;

import copy.CopyInfoFactory;
import records.FileRecordManager;

import copy.FallbackCopier;
import copy.ProgressCallback;
import copy.StreamCopier;

import app.helper.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportFileTask extends AsyncTask<Void, Double, CopyInfo> {
	private final String TAG = "ExportFileTask";
	List fileInfos;
	/**
	 * One slot per entry, pre-filled with empty strings; a slot receives the destination path once
	 * its entry is copied, and the whole array is passed to the media scan.
	 */
	String[] paths;
	String groupId;
	ProcessListener listener;
	Copyable primaryCopier;
	Copyable secondaryCopier;
	private final List copiedInfos = new ArrayList();
	private final List skippedInfos = new ArrayList();

	public ExportFileTask(String groupId, List fileInfos, ProcessListener listener) {
		this.fileInfos = fileInfos;
		this.groupId = groupId;
		this.listener = listener;
		paths = new String[this.fileInfos.size()];
		Arrays.fill(paths, "");
		primaryCopier = new StreamCopier();
		secondaryCopier = new FallbackCopier();
	}

	protected CopyInfo copyFiles(Void... params) {
		Context context = SneakerApplication.getInstance();
		// i advances on every iteration, skipped ones included, so it always equals i1 and paths
		// stays aligned with fileInfos; for entries [no path, A], paths ends as ["", A's
		// destination].
		int i = 0;
		for (int i1 = 0; i1 < fileInfos.size(); i1++) {
			HiddenFileInfo fileInfo = (HiddenFileInfo) fileInfos.get(i1);
			if (TextUtils.isEmpty(fileInfo.getPath())) {
				skippedInfos.add(fileInfo);
			} else {
				String exportDirPath = AppUtils.getCameraDirectory(context);
				String srcPath = fileInfo.getPath();
				String destPath = CopyInfoFactory.getFileName(fileInfo);
				File destFile = new File(exportDirPath, destPath);
				try {
					File srcFile = new File(srcPath);
					CopyInfo checkCopyResult = CopyInfoFactory.checkCopy(srcFile, destFile);
					// A failed pre-check returns its own CopyInfo after scanning whatever was
					// copied so far.
					if (!checkCopyResult.isSuccessful()) {
						AppUtils.scanMediaFiles(context, paths);
						return checkCopyResult;
					}
					AppUtils.logTagged(TAG, "not the same ");
					File parent = destFile.getParentFile();
					boolean hasDirExists = parent.exists();
					if (!hasDirExists) {
						hasDirExists = parent.mkdirs();
					}
					ProgressCallback progressCallback = new ProgressCallback() {
						@Override
						public void onProgress(double progress) {
							publishProgress(progress);
						}
					};
					// A directory that neither existed nor could be created reuses the successful
					// check result, with its code changed to -1010.
					if (!hasDirExists) {
						checkCopyResult.setCode(-1010);
						return checkCopyResult;
					}
					CopyInfo copyResult = primaryCopier.copy(srcFile,destFile, progressCallback);
					AppUtils.logTagged(TAG, String.format(" real path %s ", destFile.getAbsolutePath()));
					if (!copyResult.isSuccessful()) {
						AppUtils.scanMediaFiles(context, paths);

						AppUtils.logTagged(TAG, String.format(" %s copyByTransfer fail", srcPath));
						return copyResult;
					}
					paths[i] = destFile.getAbsolutePath();
					copiedInfos.add(fileInfo);
				} catch (Exception e) {
					// Any exception, including one from the copier, ends the batch with code -1002
					// carrying the source path, the destination path and the exception message.
					AppUtils.scanMediaFiles(context, paths);
					DirectoryDao.getInstance().refreshCoverAfterDelete(context.getContentResolver(), groupId, null);
					CopyInfo copyInfo = CopyInfoFactory.ofPaths(srcPath, destFile.getAbsolutePath())
							.setCode(-1002);
					copyInfo.setMsg(e.getMessage());
					return copyInfo;
				}
			}
			i++;
		}
		AppUtils.logTagged(TAG, String.format(" scan file %s", Arrays.toString(paths)));
		AppUtils.scanMediaFiles(context, paths);
		return CopyInfoFactory.ofCode(0);

	}

	protected void handleResult(CopyInfo result) {
		super.onPostExecute(result);
		if (listener != null) {
			if (result.isSuccessful()) {
				listener.onSuccess(true, copiedInfos, skippedInfos);
				FileRecordManager.getInstance().notifyExported(groupId, copiedInfos);
			} else {
				listener.onError(result);
			}
		}
	}

	protected void reportSingleProgress(Double... progress) {
		super.onProgressUpdate(progress);
		if (listener != null) {
			listener.onSingleFileProgress(progress[0]);
		}
	}

	@Override
	protected CopyInfo doInBackground(Void... params) {
		return copyFiles(params);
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

	@Override
	protected void onProgressUpdate(Double... progress) {
		reportSingleProgress(progress);

	}
}

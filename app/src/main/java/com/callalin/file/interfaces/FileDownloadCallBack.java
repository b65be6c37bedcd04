/*
 * Callback contract for one download: completion, failure with an error code and message, and
 * integer progress updates.
 */
package com.callalin.file.interfaces;

public interface FileDownloadCallBack {
    /**
     * 下载完成.
     */
    void onComplete();


    /**
     * 下载失败.
     */
    void onError(int errorCode, String msg);


    /**
     * 下载中.
     */
    void onProgress(int progress);


}

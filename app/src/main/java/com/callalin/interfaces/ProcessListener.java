/*
 * Callbacks for a processing task: start, overall and per-file progress, failure reported as a
 * CopyInfo, and completion with a cancel flag.
 */
package com.callalin.interfaces;

import com.callalin.info.CopyInfo;

public interface ProcessListener {


    /**
     * 处理开始.
     */
    void onStart();

    /**
     * 处理进度.
     */
    void onProgress(int progress);

    /**
     * 通知单个拷贝情况的回调方法版本...
     *
     * @param currentSize 当前进度
     */
    void onSingleFileProgress(double currentSize);


    void onError(CopyInfo info);

    /**
     * 处理完成.
     */
    void onSuccess(boolean cancel, Object... result);

}

/*
 * Holds the outcome of a single copy or move task: a result code, the source and destination
 * paths, flags for disk and SD card placement, and a message. A worker fills it through the
 * setters, several of which return this so calls can be chained. Listeners then read isSuccessful
 * and getMsg. getMsg turns the code into localized text, logs an analytics event for most failures
 * and stores the text back into msg. Because getMsg reads srcPath or destPath for some codes, the
 * worker should set the paths before the message is asked for.
 */
package com.callalin.info;

import android.content.Context;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;

import app.resources.StringRes;

/**
 * copy info for one task.
 */
public class CopyInfo {

    /**
     * 0 , copy successful.
     */
    public static final int SUCCESS = 0;
    /**
     * Codes from -1000 downward mark failures; isSuccessful compares only with SUCCESS, so the
     * positive codes below count as failures too.
     */
    public static final int CODE_SRC_NOT_EXIST = -1000;
    public static final int CODE_COPY_FAIL = -1001;
    public static final int CODE_EXCEPTION_THROWN = -1002;
    public static final int CODE_INSERT_ERROR = -1003;
    public static final int CODE_DB_DELETE_ERROR = -1004;
    public static final int CODE_FILE_DEL_ERROR = -1005;
    public static final int CODE_FILE_MOV_ERROR = -1006;
    public static final int CODE_RECOVER_ERROR = -1007;
    public static final int CODE_DIR_NOT_EXIST = -1008;
    public static final int CODE_DIR_INSERT_ERROR = -1009;
    public static final int CODE_CREATE_DIR_ERROR = -1010;
    public static final int CODE_DEST_FILE_EXIST = -1011;
    public static final int CODE_SPACE_NOT_ENOUGH = -1012;
    public static final int CODE_RESTORE_EXCEPTION = -1013;
    public static final int CODE_BACKUP_EXCEPTION = -1014;
    public static final int CODE_RECEIVE_EXCEPTION = -1015;
    public static final int CODE_SEND_EXCEPTION = -1016;
    public static final int CODE_CREATE_DEST_FILE = -1017;
    public static final int CODE_RESTORE_ERROR = -1018;
    public static final int CODE_RESTORE_BACKUP_FILE_NOT_EXIST_ERROR = -1019;
    /**
     * no file to restore.
     **/
    public static final int CODE_NO_FILE_TO_RESTORE = -1020;
    public static final int CODE_RESTORE_DEST_DIR_NOT_EXIST = -1021;
    public static final int FILE_NOT_SUPPORTED = -1022;
    public static final int RESTORE_INVALID_FILE = -1023;
    public static final int SRC_DO_NOT_EXIST = -1020;
    /**
     * can not write to file.
     **/
    public static final int FILE_CANNOT_WRITE = 1001;
    /**
     * Positive code, so isSuccessful still returns false for it.
     */
    public static final int NEED_URI_PERMISSION = 1000;
    public static final int CODE_NO_FILE_TO_TRANSFER = -1018;
    /**
     * 结果代码.
     */
    private int code = SUCCESS;
    /**
     * 原路径.
     */
    private String srcPath;
    /**
     * 目的路径.
     */
    private String destPath;
    /**
     * whether in the same disk.
     */
    private boolean isInTheSameDisk;

    /**
     * Set through setDestOnSdCard and read only through the getter; nothing in this class derives
     * it from the path.
     */
    private boolean isDestOnSdCard;

    private boolean isSrcOnSdCard;
    /**
     * 提示信息.
     */
    private String msg;

    public CopyInfo() {
    }

    public int getCode() {
        return code;
    }

    public String getDestPath() {
        return destPath;
    }

    /**
     * Walks a fixed chain of comparisons on code. Each failure branch except FILE_NOT_SUPPORTED
     * logs an analytics event named for the failure. The branch then formats a string, usually
     * with the code as text. For example, code -1011 with destPath ending in a.txt logs
     * file_already_exists and fills dest_file_exist with "a.txt" and "-1011". The result
     * overwrites the msg field.
     */
    public String getMsg(Context c) {

        if (CODE_SRC_NOT_EXIST == code) {
            AnalyticsUtil.logEvent("src_not_exist", c);
            // Needs srcPath to be set, since the file name is taken from it.
            msg = c.getString(StringRes.file_not_exsit, AppUtils.getFileName(getSrcPath()), String.valueOf(code));
        } else if (CODE_COPY_FAIL == code) {

            AnalyticsUtil.logEvent("copy_fail", c);

            msg = c.getString(StringRes.copy_fail, String.valueOf(code));
        } else if (CODE_EXCEPTION_THROWN == code) {

            AnalyticsUtil.logEvent("exception_thrown", c);

            // Embeds the current msg, as set by setMsg, into the text; the result then replaces
            // msg, so a second call wraps the already formatted text again.
            msg = c.getString(StringRes.copy_exception, String.valueOf(code), msg);
        } else if (CODE_INSERT_ERROR == code) {
            AnalyticsUtil.logEvent("insert_error", c);

            msg = c.getString(StringRes.copy_fail, String.valueOf(code));
        } else if (CODE_DB_DELETE_ERROR == code) {

            AnalyticsUtil.logEvent("db_deleted", c);
            msg = c.getString(StringRes.copy_fail, String.valueOf(code));
        } else if (CODE_FILE_DEL_ERROR == code) {

            AnalyticsUtil.logEvent("file_del_error", c);
            msg = c.getString(StringRes.delete_fail);
        } else if (CODE_FILE_MOV_ERROR == code) {

            AnalyticsUtil.logEvent("file_mov_error", c);
            msg = c.getString(StringRes.move_fail);
        } else if (CODE_RECOVER_ERROR == code) {

            AnalyticsUtil.logEvent("file_rec_error", c);
            msg = c.getString(StringRes.recover_fail);
        } else if (CODE_DIR_INSERT_ERROR == code) {
            AnalyticsUtil.logEvent("dir_insert_error", c);
            msg = c.getString(StringRes.copy_fail, String.valueOf(code));
        } else if (CODE_DIR_NOT_EXIST == code) {
            AnalyticsUtil.logEvent("dir_not_exist", c);
            msg = c.getString(StringRes.copy_fail, String.valueOf(code));
        } else if (CODE_CREATE_DIR_ERROR == code) {
            AnalyticsUtil.logEvent("create_dir_error", c);
            msg = c.getString(StringRes.create_dir_fail, String.valueOf(code));
        } else if (CODE_DEST_FILE_EXIST == code) {
            AnalyticsUtil.logEvent("file_already_exists", c);
            // Takes the name from destPath instead of srcPath, since here the conflict is at the
            // destination.
            msg = c.getString(StringRes.dest_file_exist, AppUtils.getFileName(destPath), String.valueOf(code));
        } else if (FILE_CANNOT_WRITE == code) {
            AnalyticsUtil.logEvent("file_cannot_write", c);

            // Shows no code, only the source file name.
            msg = c.getString(StringRes.file_cannot_write, AppUtils.getFileName(srcPath));
        } else if (CODE_SPACE_NOT_ENOUGH == code) {
            AnalyticsUtil.logEvent("space_not_enough", c);
            msg = c.getString(StringRes.storage_full, String.valueOf(code));
        } else if (CopyInfo.FILE_NOT_SUPPORTED == code) {
            // The only failure branch here that logs no analytics event.
            msg = c.getString(StringRes.file_not_supported, String.valueOf(code));
        } else {
            // Reached by SUCCESS and by every code not tested above, such as NEED_URI_PERMISSION
            // or the restore codes, so all of these show the success text.
            msg = c.getString(StringRes.operate_success);
        }

        return msg;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public boolean isDestOnSdCard() {
        return isDestOnSdCard;
    }

    public boolean isInTheSameDisk() {
        return isInTheSameDisk;
    }

    public boolean isSrcOnSdCard() {
        return isSrcOnSdCard;
    }

    /**
     * Only an exact match with 0 counts; any other code, negative or positive, is a failure.
     */
    public boolean isSuccessful() {
        return code == SUCCESS;
    }

    /**
     * Returns this so a worker can write setCode(...).setMsg(...) in one chain.
     */
    public CopyInfo setCode(int code) {
        this.code = code;
        return this;
    }


    /**
     * Returns void, unlike setCode, so it cannot sit inside a chain.
     */
    public void setDestOnSdCard(boolean
                                        destOnSdCard) {
        isDestOnSdCard = destOnSdCard;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public CopyInfo setInTheSameDisk(boolean inTheSameDisk) {

        isInTheSameDisk = inTheSameDisk;
        return this;
    }

    /**
     * The value set here is only used by getMsg for CODE_EXCEPTION_THROWN, as the detail text;
     * other branches replace it.
     */
    public CopyInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public void setSrcOnSdCard(boolean srcOnSdCard) {
        isSrcOnSdCard = srcOnSdCard;
    }

    public CopyInfo setSrcPath(String
                                       srcPath) {
        this.srcPath = srcPath;
        return this;

    }
}

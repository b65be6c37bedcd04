/*
 * Declares a static progress-notification hook whose body ignores its arguments.
 */
package download;

import com.callalin.file.interfaces.FileDownloadCallBack;

public abstract class DownloadUtil {



    public static void notifyProgress(FileDownloadCallBack callback, int progress){}



}

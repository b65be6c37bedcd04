/*
 * Deletes the WebView GPUCache directory under the app's data dir. It returns early below API 24,
 * since Context.getDataDir exists only from that level. Any failure goes to CrashReporter instead
 * of being thrown.
 */
package app.helper;

import android.content.Context;
import android.os.Build;

import com.callalin.application.SneakerApplication;

import java.io.File;

public abstract class GpuCacheCleaner {

    public static void clear(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return;
        }
        try {
            final Context context = SneakerApplication.getInstance();
            final String containPath = context.getDataDir() + File.separator + "app_"+ "webview"+File.separator+"GPUCache";
            AppUtils.deleteRecursively(new File(containPath));
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }
}

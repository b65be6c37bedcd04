/*
 * Tracks one removable-storage root and whether a persisted tree-URI grant covers it.
 * initExternalSdCard derives the root from the second external files dir and then scans the
 * persisted grants. The other checks compare a tree's document name with the last segment of that
 * root. All state is static and only set by init, so earlier calls see an empty root and false
 * flags.
 */
package app.helper;

import android.app.Application;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.callalin.application.SneakerApplication;

import java.io.File;
import java.util.List;

/**
 * Manage External SdCard info
 */
public abstract class SdCardHelper {
    /**
     * The first three path segments plus a trailing slash, or "" until a card is found.
     */
    private static String sdCardRoot = "";
    private static boolean sdCardAvailable = false;
    private static boolean permissionGranted = false;

    public static void initExternalSdCard(){
        // Index 0 is the primary storage dir, so only a second entry means removable storage. A
        // null second entry makes getAbsolutePath throw, and the catch below marks the card
        // unavailable.
        final  File[] files =  SneakerApplication.getInstance().getExternalFilesDirs("mounted");
        if(files!= null && files.length > 1){
             try {
                 final String prefPath = files[1].getAbsolutePath();
                 final String[] splits = prefPath.split("\\/");
                 String prefRoot = "";
                 // split keeps a leading empty segment, so "/storage/ABCD-1234/Android/data" gives
                 // "", "storage", "ABCD-1234" and a root of "/storage/ABCD-1234/". Fewer than
                 // three segments throws and is caught.
                 for(int i=0;i < 3;i++){
                     prefRoot += splits[i] + "/";
                 }
                 sdCardRoot = prefRoot;
                 sdCardAvailable = true;
             }catch (Exception e){
                 sdCardAvailable = false;
             }
             if(sdCardAvailable) {
                 // The grant scan runs only when a root was found, so permissionGranted stays
                 // false otherwise.
                 scanPersistedPermissions();
             }
        }
    }

    /**
     * @param uri external URI with suffix /tree/
     * @return Return if the incoming external URI is an SD card storage location
     */
    public static boolean isSdCardDocument(Context context,Uri uri){
        // Unlike scanPersistedPermissions, there is no empty-root check, but "".endsWith("/x/") is
        // false for any name, so an empty root still returns false.
        try {
            @SuppressWarnings("deprecation")
            final DocumentFile  documentFile =  DocumentFile.fromTreeUri(context,uri);
            final String documentId = documentFile.getName();
            AppUtils.logTagged("DocumentId",documentId);
            // A tree named "0" never matches. Any other name counts when it is the last segment
            // of sdCardRoot. A null name throws, and the method returns false.
            if(!"0".equalsIgnoreCase(documentId)){
                if (documentId.length() > 0 && sdCardRoot.endsWith("/" + documentId + "/")) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.logException(e);
            return false;
        }
        return false;
    }

    /**
     * Sets permissionGranted once any persisted tree's name is the last segment of sdCardRoot. Nothing here
     * ever sets it back to false.
     */
    public static void scanPersistedPermissions() {
        Context context = SneakerApplication.getInstance();
        try {
            final List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
            // The loop does not stop at the first match, and a tree with a null name throws, which
            // ends the scan for the grants after it.
            if (!persistedUriPermissions.isEmpty()) {
                for (UriPermission permission : persistedUriPermissions) {
                    @SuppressWarnings("deprecation")
                    final DocumentFile documentFile =  DocumentFile.fromTreeUri(context,permission.getUri());
                    final String documentId = documentFile.getName();
                    AppUtils.logTagged("DocumentId", documentId);
                    // With an empty root no grant can match, so the scan leaves the flag
                    // unchanged.
                    if (!"0".equalsIgnoreCase(documentId) && !TextUtils.isEmpty(sdCardRoot)) {
                        if (documentId.length() > 0 && sdCardRoot.endsWith("/" + documentId + "/")) {
                            permissionGranted = true;
                        }
                    }
                }
            }
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Returns whatever the last scan set, or false if no scan has matched.
     */
    public static boolean hasPersistedPermission(){
        return permissionGranted;
    }


    /**
     * A plain prefix test, so "/storage/ABCD-1234/DCIM/a.jpg" counts as on the card. A null path
     * throws when a card is available.
     */
    public static boolean isOnSdCard(String path){
       if(sdCardAvailable) {
           return path.startsWith(sdCardRoot);
       }
       return false;
    }

    /**
     * Applies the same name test as isSdCardDocument to a grant's URI. A null grant or a tree
     * named "0" returns false.
     */
    public static boolean isSdCardPermission(UriPermission uriPermission){
        final Application application =  SneakerApplication.getInstance();
        if(uriPermission != null){
            try {
                final DocumentFile documentFile =  DocumentFile.fromTreeUri(application,uriPermission.getUri());
                final String documentId = documentFile.getName();
                AppUtils.logTagged("DocumentId",documentId);
                if(!"0".equalsIgnoreCase(documentId)){
                    if (documentId.length() > 0 && sdCardRoot.endsWith("/" + documentId + "/")) {
                        return true;
                    }else{
                        return  false;
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                CrashReporter.logException(e);
                return false;
            }
        }
        return false;
    }
}

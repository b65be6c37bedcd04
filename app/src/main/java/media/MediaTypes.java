/*
 * Holds the extension sets used to sort files into photos, videos and GIFs. Entries are lower case
 * and HashSet lookups are case-sensitive, so callers must lower-case an extension before checking
 * it.
 */
package media;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Lower-case file extensions the vault treats as photos, videos and GIFs.
 */
public final class MediaTypes {

    public static final Set<String> PHOTO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "bmp", "webp", "heic", "heif"));

    public static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mkv", "avi", "mov", "webm", "wmv", "flv", "m4v", "ts", "mpg", "mpeg"));

    public static final Set<String> GIF_EXTENSIONS = new HashSet<>(Arrays.asList("gif"));

    /**
     * The same set objects under a second name, not copies.
     */
    public static final Set<String> firstMediaExtensions = PHOTO_EXTENSIONS;

    public static final Set<String> secondMediaExtensions = VIDEO_EXTENSIONS;

    public static final Set<String> thirdMediaExtensions = GIF_EXTENSIONS;

    private MediaTypes() {
    }
}

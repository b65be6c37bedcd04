package media;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The file extensions (lower case, without the dot) the vault treats as photos, videos and GIFs.
 */
public final class MediaTypes {
    public static final Set<String> PHOTO_EXTENSIONS = of("jpg", "jpeg", "png", "bmp", "webp", "heic", "heif");
    public static final Set<String> VIDEO_EXTENSIONS = of("mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "mpg", "mpeg");
    public static final Set<String> GIF_EXTENSIONS = of("gif");

    /** The same three sets under the names FileTypeDetector uses. */
    public static final Set<String> firstMediaExtensions = PHOTO_EXTENSIONS;
    public static final Set<String> secondMediaExtensions = VIDEO_EXTENSIONS;
    public static final Set<String> thirdMediaExtensions = GIF_EXTENSIONS;

    private MediaTypes() {}

    private static Set<String> of(String... extensions) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(extensions)));
    }
}

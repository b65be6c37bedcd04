package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The older screens' image loader (grids, pickers, preview pager), over Glide: shows a file path,
 * content URI or URL in an ImageView, tells a listener of the outcome, and pauses loading while a
 * list scrolls.
 */
public class ImageLoadController {
    private static ImageLoadController instance;
    private final Context context;

    private ImageLoadController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoadController getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoadController(context);
        }
        return instance;
    }

    public void displayImage(ImageView view, String url) {
        load(view, url);
    }

    public void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public void loadWithListener(final ImageView view, final String url, final LoadListener listener) {
        Glide.with(view).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                if (listener != null) listener.onError(url);
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                if (listener != null) listener.onLoaded(view, resource, url);
                return false;
            }
        }).into(view);
    }

    public void pause(Context context) {
        Glide.with(context).pauseRequests();
    }

    public void resume(Context context) {
        Glide.with(context).resumeRequests();
    }

    /** Told when an image has been shown or could not be loaded; override what is needed. */
    public static class LoadListener {
        public void onLoaded(ImageView view, Bitmap bitmap, String url) {
        }

        public void onError(String url) {
        }
    }
}
